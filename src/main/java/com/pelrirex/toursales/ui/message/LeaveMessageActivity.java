/*
 * Shows one comment and the reply linked to it, each with an avatar, nickname and text, plus the
 * reply's destination. getExtra reads the comment id and a user from the intent extras. init looks
 * up the views and asks the presenter to load the detail, and destCommentDetail fills both halves
 * of the screen when the result arrives.
 */
package com.pelrirex.toursales.ui.message;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.DestCommentDetail;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.message.presenter.CommentDetailPresenter;
import com.pelrirex.toursales.ui.message.view.CommentDetailView;

/**
 * @category 留言详情
 */
public class LeaveMessageActivity extends WithTokenBaseTitleBarActivity<CommentDetailPresenter> implements CommentDetailView {


    User.UserInfo user;
    String commentId;
    RecyclerView commentList;
    CircleImageView headerImage;
    /**
     * Views for the original comment; the reply fields below are the matching views for the reply.
     */
    TextView nickNameText, contentText;

    CircleImageView replyHeaderImage;
    TextView replyNickNameText, replyContentText, replyDestNameText;

    @Override
    public void getExtra() {
        super.getExtra();
        // getExtras returns null when no extras were sent, so the activity must be started with a
        // bundle holding comment_id.
        commentId = getIntent().getExtras().getString("comment_id");
        user = (User.UserInfo) getIntent().getExtras().getSerializable("USERINFO");
    }

    @Override
    public void init() {
        commentList = findView(R.id.almCmtRecyclerView);
        headerImage = findView(R.id.almCmtHeader);
        nickNameText = findView(R.id.almCmtNickName);
        contentText = findView(R.id.almCmt);
        presenter.loadCommentDetail(commentId);
        replyHeaderImage = findView(R.id.almReplyHeader);
        replyNickNameText = findView(R.id.almReplyNickName);
        replyContentText = findView(R.id.almReply);
        replyDestNameText = findView(R.id.almReplyDestName);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("留言详情");
    }

    @Override
    public void setListener() {

        clickView(headerImage).subscribe(aVoid -> {

        });
        clickView(replyHeaderImage).subscribe(aVoid -> {

        });
    }

    /**
     * Both avatars fall back to default_header_m when loading fails. Both comment and
     * reply_comment are read directly, so the response must carry both.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void destCommentDetail(DestCommentDetail info) {
        Glide.with(this).load(info.comment.avatar).error(R.drawable.default_header_m).into(headerImage);
        DestCommentDetail.CommentItem comment = info.comment;
        nickNameText.setText(comment.nick_name);
        contentText.setText(comment.content);
        DestCommentDetail.CommentItem reply = info.reply_comment;
        Glide.with(this).load(reply.avatar).error(R.drawable.default_header_m).into(replyHeaderImage);
        replyNickNameText.setText(reply.nick_name);
        replyContentText.setText(reply.content);
        // SetTextI18n is suppressed because this destination label is built by concatenation.
        replyDestNameText.setText("目的地：" + reply.dest_name);
    }

    @Override
    public CommentDetailPresenter getPresenter() {
        return new CommentDetailPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_message;
    }


}
