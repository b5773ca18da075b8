/*
 * Shows a full-screen popup, centred over the activity, with a message and up to two buttons, and
 * reports which button was tapped. The constructor inflates the layout, fills it through bindViews
 * and shows it at once, so callers attach an ActionListener right after construction, before the
 * user can tap. Either button calls the listener if one is set and then dismiss, which closes the
 * popup and clears the reference. A touch outside the popup or the back key also closes it.
 */
package com.pelrirex.toursales.ui.my.profile;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.toursales.R;

public class ActionSheetDialog {

    private PopupWindow popup;
    /**
     * Optional; when null, the buttons still close the popup but report nothing.
     */
    private ActionSheetDialog.ActionListener listener;

    public ActionSheetDialog(final Activity activity, View location, String text
            , String cancel, String sure) {
        popup = new PopupWindow(activity);
        //加载布局
        View view = View.inflate(activity, R.layout.dialog_home_page, null);
        bindViews(activity, view, text, cancel, sure);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background, together with the outside-touch and focus flags below, lets
        // touches outside the popup and the back key close it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        //设置动画
        popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        //设置布局
        popup.setContentView(view);
        //设置点击外部可取消
        popup.setOutsideTouchable(true);
        //设置点击其它区域可以消失
        popup.setFocusable(true);
        // Alpha 1 keeps the activity window fully opaque; the dismiss listener sets the same value
        // again.
        setWindowAlpha(activity, 1f);
        popup.showAtLocation(location, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
                dismiss();
            }
        });
    }

    /**
     * 添加文本内容和点击事件
     */
    private void bindViews(final Activity activity, final View view, String text, String cancel, String sure) {

        TextView tvHpText, tvHpCancel, tvHpSure;
        tvHpText = view.findViewById(R.id.tvHPText); //确定内容
        tvHpCancel = view.findViewById(R.id.tvHPCancel);
        tvHpSure = view.findViewById(R.id.tvHPSure);

        tvHpCancel.setText(cancel); //取消文字
        tvHpSure.setText(sure); //确认文字
        // A null or empty label hides its button, so passing an empty cancel text gives a dialog
        // with only the confirm button.
        tvHpCancel.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        tvHpSure.setVisibility(!TextUtils.isEmpty(sure) ? View.VISIBLE : View.GONE);
        // The message is parsed as HTML, so markup in text is rendered and a literal < has to be
        // escaped.
        tvHpText.setText(Html.fromHtml(text));

        //确认点击事件
        tvHpSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        //取消点击事件
        tvHpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * 设置窗口的透明度
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        // The guard makes any call after the popup has been closed and cleared do nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * 取消/确认点击事件
     */
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }


}
