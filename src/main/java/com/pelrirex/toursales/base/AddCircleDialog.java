/*
 * Shows an HTML-formatted message in a full-screen popup centred over the given view's window. The
 * constructor builds and shows the popup at once. Tapping the content's root layout or touching
 * outside closes it, and dismiss() releases it. The window alpha is set to 1.0f both when the
 * popup is shown and when it is dismissed.
 */
package com.pelrirex.toursales.base;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.toursales.R;

public class AddCircleDialog {
    private PopupWindow popupWindow;

    /**
     * The view's context must be an Activity because it is cast for the alpha calls. The view is
     * also the anchor whose window showAtLocation uses.
     */
    public AddCircleDialog(View view, String str) {
        popupWindow = new PopupWindow(view.getContext());
        View inflate = View.inflate(view.getContext(), R.layout.dialog_add_circle, null);
        bindContent(inflate, str);
        // -1 is MATCH_PARENT on both sides, so the popup covers the whole window; 17 below is
        // Gravity.CENTER.
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-1);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popupWindow.setContentView(inflate);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setWindowAlpha((Activity) view.getContext(), 1.0f);
        popupWindow.showAtLocation(view, 17, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) view.getContext(), 1.0f);
                dismiss();
            }
        });
    }

    private void bindContent(View view, String str) {
        ((TextView) view.findViewById(R.id.dacContent)).setText(Html.fromHtml(str));
        view.findViewById(R.id.dacConstraintLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //设置背景阴影
    public void setWindowAlpha(Activity activity, float flaot) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = flaot;
        activity.getWindow().setAttributes(layoutParams);
    }


    public void dismiss() {
        // Clearing the field makes later calls no-ops, so this instance cannot be shown again.
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


}
