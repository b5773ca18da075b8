/*
 * Gathers the layout resource ids of this module's views and dialogs in one place. All except
 * layoutId come from the generated R class. BaseFuncActivity inflates tipLayoutId and lays it over
 * the window decor.
 */
package com.pelrirex.basemodule;

import com.pelrirex.toursales.R;

/**
 * Layouts of the basemodule views and dialogs.
 */
public final class LayoutIds {
    /**
     * A fixed literal rather than an R reference.
     */
    public static final int layoutId = 2130903041;

    public static final int dialogRoot = R.layout.base_dialog_root;
    public static final int duoBiDialog = R.layout.base_duobi_dialog;
    public static final int listFooter = R.layout.base_list_footer;
    public static final int progressDialog = R.layout.base_progress_dialog;
    public static final int rainPopup = R.layout.base_rain_popup;
    public static final int refreshHeader = R.layout.base_refresh_header;
    public static final int refreshRecyclerView = R.layout.base_refresh_recycler_view;
    public static final int remindDialogOneButton = R.layout.base_remind_dialog_one;
    public static final int remindDialogTwoButtons = R.layout.base_remind_dialog_two;
    public static final int tipLayoutId = R.layout.base_tip_layout;
    public static final int withHeadDialog = R.layout.base_with_head_dialog;
    /**
     * Default title bar of BaseTitleBarActivity.
     */
    public static final int titleBar = R.layout.base_title_bar;
}
