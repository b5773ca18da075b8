/*
 * Builds a bottom-sheet share panel for one ShareInfo and routes each button to WeChat friend,
 * WeChat timeline or Weibo sharing through ShareHelper, or to one of two optional callbacks. The
 * constructor inflates and wires every view at once, so the ShareInfo is fixed for each instance.
 * Callers set listeners afterwards and then call show. Every button dismisses the sheet once its
 * action has run.
 */
package com.pelrirex.toursales.ui.discover.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ShareDialog {

    /**
     * Used for inflating the sheet, loading the logo with Glide and passing to ShareHelper.
     */
    private final Context context;
    private BottomSheetDialog dialog;

    /**
     * Both listeners are optional; when one is null its callback is skipped but the sheet still
     * closes.
     */
    private ShareCommentListener commentListener;
    private ShareCloseListener closeListener;


    public ShareDialog(Context context, ShareInfo shareInfo) {
        this.context = context;

        setupDialog(shareInfo);
    }

    public void setCloseListener(ShareCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void setupDialog(final ShareInfo shareInfo) {
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        final View dialogView = View.inflate(context, R.layout.dialog_app_share, null);
        dialog.setContentView(dialogView);

        bindViews(dialogView, shareInfo);

    }

    private void bindViews(final View dialogView, final ShareInfo shareInfo) {
        final RelativeLayout rlAppShare;
        final TextView tvCancel, tvFriend, tvTimeline, tvWeibo, tvContact;
        final ImageView ivLogo;
        final TextView tvName;

        tvCancel = (TextView) dialogView.findViewById(R.id.tvShareCancel);

        tvFriend = (TextView) dialogView.findViewById(R.id.tvDialogFriendShare);
        tvTimeline = (TextView) dialogView.findViewById(R.id.tvDialogCircleShare);
        tvWeibo = (TextView) dialogView.findViewById(R.id.tvDialogWeiBoShare);
        tvContact = (TextView) dialogView.findViewById(R.id.tvDialogAddContacts);

        ivLogo = (ImageView) dialogView.findViewById(R.id.ivDialogShareLogo);

        tvName = (TextView) dialogView.findViewById(R.id.tvDialogShareName);
        rlAppShare = dialogView.findViewById(R.id.rlDialogAppShare);

        // The add-contacts button appears only when showContact is set.
        if (shareInfo.showContact) {
            tvContact.setVisibility(View.VISIBLE);
        } else {
            tvContact.setVisibility(View.GONE);
        }

        // A non-empty commentUrl is what shows the app card with title and image. Clicking the
        // card hands that same URL to commentListener. With an empty URL the card is gone, so
        // onCommentClick cannot be reached.
        if (!TextUtils.isEmpty(shareInfo.commentUrl)) {
            tvName.setText(shareInfo.title);
            // The same default drawable serves as both the placeholder and the error image, so a
            // failed load looks like a pending one.
            Glide.with(context)
                    .load(shareInfo.imgUrl)
                    .placeholder(R.drawable.ic_default_1_1)
                    .error(R.drawable.ic_default_1_1)
                    .into(ivLogo);
            rlAppShare.setVisibility(View.VISIBLE);
        } else {
            rlAppShare.setVisibility(View.GONE);
        }

        tvCancel.setOnClickListener(this::onCancelClick);
        rlAppShare.setOnClickListener(v -> onCommentClick(shareInfo, v));

        tvFriend.setOnClickListener(v -> onFriendShareClick(shareInfo, v));
        tvTimeline.setOnClickListener(v -> onTimelineShareClick(shareInfo, v));
        tvWeibo.setOnClickListener(v -> onWeiboShareClick(shareInfo, v));
        tvContact.setOnClickListener(this::onAddContactsClick);


    }


    /**
     * Only this handler checks isShowing before dismissing; the others dismiss directly.
     */
    private void onCancelClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onCommentClick(ShareInfo shareInfo, View v) {
        if (commentListener != null) {
            commentListener.onComment(shareInfo.commentUrl);
        }

        dialog.dismiss();
    }

    private void onFriendShareClick(ShareInfo shareInfo, View v) {
        // isPoster picks an image share over a web-link share; both branches pass the friend scene
        // type.
        if (shareInfo.isPoster) {
            ShareHelper.shareWxImageUrl(context, shareInfo, ShareType.SHARE_TYPE_FRIEND.getType());
        } else {
            ShareHelper.shareWxWeb(context, shareInfo, ShareType.SHARE_TYPE_FRIEND.getType());
        }

        dialog.dismiss();
    }

    /**
     * Same choice as friend sharing, but with the timeline scene type.
     */
    private void onTimelineShareClick(ShareInfo shareInfo, View v) {
        if (shareInfo.isPoster) {
            ShareHelper.shareWxImageUrl(context, shareInfo, ShareType.SHARE_TYPE_TIMELINE.getType());
        } else {
            ShareHelper.shareWxWeb(context, shareInfo, ShareType.SHARE_TYPE_TIMELINE.getType());
        }

        dialog.dismiss();
    }

    /**
     * Weibo sharing takes no scene type; isPoster again picks the photo form over the web form.
     */
    private void onWeiboShareClick(ShareInfo shareInfo, View v) {
        if (shareInfo.isPoster) {
            ShareHelper.shareWeiboPhoto(context, shareInfo);
        } else {
            ShareHelper.shareWeiboWeb(context, shareInfo);
        }

        dialog.dismiss();
    }

    /**
     * The contacts button reports through closeListener.onClose rather than a callback of its own,
     * so the caller decides what "close" means here.
     */
    private void onAddContactsClick(View v) {
        if (closeListener != null) {
            closeListener.onClose();
        }

        dialog.dismiss();
    }

    public void setCommentListener(ShareCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    public interface ShareCloseListener {
        void onClose();
    }

    public interface ShareCommentListener {
        void onComment(String url);
    }


}
