/*
 * Re-exports R.id values of the base module under camel-case names, in groups that share a name
 * prefix such as dialog, footer or remind.
 */
package com.pelrirex.basemodule;

import com.pelrirex.toursales.R;

/**
 * View ids looked up in the layouts of LayoutIds and in title bar layouts.
 */
public final class ViewIds {
    /**
     * findViewById returns null when one of these ids is looked up in a layout that does not
     * declare it, so each id must be matched to its layout.
     */
    public static final int dialogBackground = R.id.base_dialog_background;
    public static final int dialogContent = R.id.base_dialog_content;
    public static final int dialogOutside = R.id.base_dialog_outside;
    public static final int duoBiConfirm = R.id.base_duobi_confirm;
    public static final int duoBiContent = R.id.base_duobi_content;
    public static final int duoBiTitle = R.id.base_duobi_title;
    public static final int footerLoadingIcon = R.id.base_footer_loading_icon;
    public static final int footerMessage = R.id.base_footer_message;
    public static final int headAvatar = R.id.base_head_avatar;
    public static final int progressImage = R.id.base_progress_image;
    public static final int rainView = R.id.base_rain_view;
    public static final int recyclerView = R.id.base_recycler_view;
    public static final int refreshImage = R.id.base_refresh_image;
    public static final int refreshLayout = R.id.base_refresh_layout;
    public static final int remindCancel = R.id.base_remind_cancel;
    public static final int remindConfirm = R.id.base_remind_confirm;
    public static final int remindMessage = R.id.base_remind_message;
    public static final int remindMessageDivider = R.id.base_remind_message_divider;
    public static final int remindTitle = R.id.base_remind_title;
    public static final int tipContainer = R.id.base_tip_container;
    public static final int tipText = R.id.base_tip_text;
    /**
     * Unlike every entry above, the four title bar ids have no base_ prefix in R, so their R names
     * break the pattern of the rest.
     */
    public static final int titleBarLeft = R.id.titleBarLeft;
    public static final int titleBarRight = R.id.titleBarRight;
    public static final int titleBarSearch = R.id.titleBarSearch;
    public static final int titleBarTitle = R.id.titleBarTitle;
}
