/*
 * Shows a paged list of replies to one business post, whose id comes from the AppPageInfo extra.
 * ReplyListLoader fetches each page of 20, refreshes the header (link title, ignored count,
 * coloured type label) and returns the rows as ListData to the PagingHelper built over
 * ReplyAdapter. Each row shows buttons by its action_type and reports clicks to the ActionListener
 * set in setListener. That listener opens ReplyDialog or the chat screen, dials, or asks
 * ReplyPresenter. The presenter's success callbacks then update the row in place or remove it.
 */
package com.pelrirex.toursales.ui.reply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.BizContactInfo;
import com.pelrirex.api.manager.toursales.ReplyList;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;
import com.pelrirex.toursales.ui.market.online.OnlineMsgActivity;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;

import rx.Observable;

/**
 * 回复列表
 */
public class ReplyListActivity extends WithTokenBaseTitleBarActivity<ReplyPresenter> implements ReplyView {

    private PagingHelper listHelper;
    private ReplyAdapter adapter;

    private TextView titleText;
    private TextView tipText;
    private TextView replyTitleText;
    /**
     * Last page response received, replaced on every page load; both title click handlers read its
     * biz_info_url.
     */
    private ReplyList replyList;
    private AppPageInfo pageInfo;

    @Override
    public void getExtra() {
        super.getExtra();
        // May be null, in which case the loader asks for replies with an empty id.
        pageInfo = (AppPageInfo) getIntent().getSerializableExtra("APP_PAGE_INFO");
    }


    @Override
    public void init() {
        titleText = (TextView) findView(R.id.tvTitle);
        tipText = (TextView) findViewById(R.id.tvReplyTip);
        replyTitleText = (TextView) findView(R.id.tvReplyTitle);
        RelativeLayout contentLayout = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage replyLoadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView replyRefresh = new RecyclerRefreshView(true, true);
        adapter = new ReplyAdapter(this);
        // The helper is built from the loader and adapter created here, and its view is added to
        // fill the content layout.
        listHelper = PagingHelper.create(this, replyRefresh, new ReplyListLoader(), adapter, replyLoadingPage);
        // -1 is MATCH_PARENT for both width and height.
        contentLayout.addView(listHelper.getView(), new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void setListener() {

        // Both the title and the reply title open the same post link in the browser screen, once a
        // page with a URL has loaded.
        clickView(titleText).subscribe(this::onTitleClick);
        clickView(replyTitleText).subscribe(this::onReplyTitleClick);
        adapter.setActionListener(new ReplyAdapter.ActionListener() {

            // Sends the dialog text for this row. On success the presenter calls ignoreHandlerSuc,
            // which removes the row at position.
            private void submitReply(ReplyList.Reply data, int position, String txt) {
                presenter.sendReply(data.biz_info_no, data.member_info.no, txt, position);
            }

            @Override
            public void onReplyClick(ReplyList.Reply data, int position) {
                // Rows without member_info ignore every click, since the ids and phone all come
                // from it.
                if (data.member_info == null) return;
                if (data.action_type == ReplyActionType.ACTION_TYPE_2.getType()) { //回复
                    new ReplyDialog(ReplyListActivity.this, titleText)
                            .setSubmitListener(strContent -> submitReply(data, position, strContent));
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_3.getType()) { //撩一下
                    // Marks the message read locally and notifies with the Reply as payload, so
                    // the payload bind hides the new-message badge without a server round trip.
                    data.msg_info.is_read = 1;
                    adapter.notifyItemChanged(position, data);
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM_ID", data.member_info.uid);
                    bundle.putString("PRODUCT_ID", data.biz_info_no);
                    bundle.putBoolean("CAN_REPLY", true);
                    // CAN_REPLY true opens the chat so it can be answered; the record view below
                    // passes false.
                    NavigationUtil.startActivityWithBundle(ReplyListActivity.this, OnlineMsgActivity.class, bundle);
                }
            }

            @Override
            public void onConfirmClick(ReplyList.Reply data, int position) {
                if (data.member_info == null) return;
                // Right button labelled 确认联系. The toast shows at once, before the request
                // finishes; the row only turns into type 3 when replyContactSuc receives a
                // non-null result.
                if (data.action_type == ReplyActionType.ACTION_TYPE_2.getType()) { //联系
                    presenter.confirmContact(data.biz_info_no, data.member_info.no, data, position);
                    ToastUtil.showAppToast("好的，现在可以跟对方联系啦～");
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_3.getType()) { //拨打电话
                    CommonUtils.dialPhone(ReplyListActivity.this, data.member_info.phone);
                }
            }

            @Override
            public void onSeeRecordClick(ReplyList.Reply data, int position) { //查看记录
                if (data.member_info == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("FROM_ID", data.member_info.uid);
                bundle.putString("PRODUCT_ID", data.biz_info_no);
                bundle.putBoolean("CAN_REPLY", false);
                NavigationUtil.startActivityWithBundle(ReplyListActivity.this, OnlineMsgActivity.class, bundle);
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("回复列表");
    }

    @Override
    public void replyContactSuc(BizContactInfo info, ReplyList.Reply data, int position) {
        if (info != null) {
            data.action_type = ReplyActionType.ACTION_TYPE_3.getType();
            adapter.notifyItemChanged(position, data);
        }
    }

    @Override
    public void ignoreHandlerSuc(int position) {
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public ReplyPresenter getPresenter() {
        return new ReplyPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_list;
    }

    /**
     * Binds Reply rows for the footer-capable paging adapter and forwards button clicks to one
     * ActionListener.
     */
    static class ReplyAdapter extends FooterAdapter<ReplyList.Reply, RecyclerView.ViewHolder> {

        public interface ActionListener {
            void onReplyClick(ReplyList.Reply data, int position); //撩一下或者回复

            void onConfirmClick(ReplyList.Reply data, int position); //确认联系或者拨打电话

            void onSeeRecordClick(ReplyList.Reply data, int position); //查看记录
        }

        ActionListener listener;
        /**
         * Holds the item view last bound at each adapter position; a rebind overwrites the entry.
         */
        SparseArray<View> itemViews = new SparseArray<>();

        public ReplyAdapter(Context cxt) {
            super(cxt);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            super.onBindViewHolder(viewHolder, position, payloads);
            if (payloads.size() > 0) {
                ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
                holder.sureButton.setText("拨打电话");
                ReplyList.Reply data = (ReplyList.Reply) payloads.get(0);
                ReplyList.MsgInfo info = data.msg_info;
                // The badge shows only for an unread message tied to a product. For example,
                // is_read 0 with product_id 5 shows it, while is_read 0 with product_id 0 hides
                // it.
                holder.newMsgBadge.setVisibility(info != null && info.is_read == 0 && info.product_id > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            itemViews.put(position, holder.itemView);
            ((ReplyViewHolder) holder).bind(items.get(position), position);
        }

        @SuppressLint("InflateParams")
        @Override
        public ReplyViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the root's XML layout params, which is why the lint
            // warning is suppressed.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, null);
            return new ReplyViewHolder(view);
        }

        public void setActionListener(ActionListener l) {
            listener = l;
        }


        public class ReplyViewHolder extends RecyclerView.ViewHolder {

            ImageView operateIcon;
            CircleImageView headerView;
            TextView nameText; //姓名
            TextView companyText; //公司名称
            TextView jobText; //职位
            TextView contentText; //通知内容
            TextView cancelButton; //忽略
            TextView sureButton; //联系
            TextView seeButton; //查看
            TextView newMsgBadge; //新消息标志

            public ReplyViewHolder(View itemView) {
                super(itemView);
                operateIcon = (ImageView) itemView.findViewById(R.id.ivTYOperate);
                headerView = (CircleImageView) itemView.findViewById(R.id.civTYHeader);
                nameText = (TextView) itemView.findViewById(R.id.tvTYName);
                companyText = (TextView) itemView.findViewById(R.id.tvTYCompany);
                jobText = (TextView) itemView.findViewById(R.id.tvTYJob);
                contentText = (TextView) itemView.findViewById(R.id.tvNotifyTitle);
                cancelButton = (TextView) itemView.findViewById(R.id.tvNotifyCancel);
                sureButton = (TextView) itemView.findViewById(R.id.tvNotifySure);
                seeButton = (TextView) itemView.findViewById(R.id.tvTYSee);
                newMsgBadge = (TextView) itemView.findViewById(R.id.tvNewMsg);

                operateIcon.setVisibility(View.GONE);//默认
            }

            private void hideActionButtons() {
                cancelButton.setVisibility(View.GONE);
                sureButton.setVisibility(View.GONE);
                seeButton.setVisibility(View.GONE);
            }

            private void bindActions(ReplyList.Reply data, int position) {
                // Types 1, 5 and 6 hide all three buttons, 2 and 3 show the left and right pair,
                // and 4 shows only the see button. An action_type outside 1–6 changes nothing, so
                // a recycled holder keeps its previous buttons.
                if (data.action_type == ReplyActionType.ACTION_TYPE_1.getType()) { //未接单
                    hideActionButtons();
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_2.getType()) { //已接单待确认
                    showActionButton(false, data, position);
                    cancelButton.setText("忽略");
                    sureButton.setText("确认联系");
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_3.getType()) { //已确认
                    showActionButton(false, data, position);
                    cancelButton.setText("在线联系");
                    sureButton.setText("拨打电话");
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_4.getType()) { //关闭互动
                    showActionButton(true, data, position);
                    seeButton.setText("查看记录");
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_5.getType()) { //接单拒绝
                    hideActionButtons();
                } else if (data.action_type == ReplyActionType.ACTION_TYPE_6.getType()) { //忽略
                    hideActionButtons();
                }
            }

            /**
             * The see button and the cancel/sure pair are mutually exclusive. Listeners are set
             * again on each bind so they capture the current data and position.
             */
            private void showActionButton(boolean showSee, ReplyList.Reply data, int position) {
                seeButton.setVisibility(showSee ? View.VISIBLE : View.GONE);
                cancelButton.setVisibility(showSee ? View.GONE : View.VISIBLE);
                sureButton.setVisibility(showSee ? View.GONE : View.VISIBLE);

                if (showSee) {
                    seeButton.setOnClickListener(v -> onSeeClick(data, position, v));
                } else {
                    cancelButton.setOnClickListener(v -> onCancelClick(data, position, v));
                    sureButton.setOnClickListener(v -> onSureClick(data, position, v));
                }
            }

            private void onSeeClick(ReplyList.Reply data, int position, View v) {
                if (listener != null) {
                    listener.onSeeRecordClick(data, position);
                }
            }

            /**
             * The left button routes to onReplyClick, not to a cancel action; the activity decides
             * by action_type what it does.
             */
            private void onCancelClick(ReplyList.Reply data, int position, View v) {
                if (listener != null) {
                    listener.onReplyClick(data, position);
                }
            }

            /**
             * The right button routes to onConfirmClick: confirm contact for type 2, dial for type
             * 3.
             */
            private void onSureClick(ReplyList.Reply data, int position, View v) {
                if (listener != null) {
                    listener.onConfirmClick(data, position);
                }
            }

            /**
             * Missing text fields become "" so a recycled row does not keep stale text. When
             * member_info is null, the header, name, company and job views keep whatever was bound
             * before.
             */
            public void bind(ReplyList.Reply data, int position) {
                if (data != null) {
                    contentText.setText(TextUtils.isEmpty(data.content) ? "" : data.content);
                    if (data.member_info != null) {
                        Glide.with(headerView.getContext())
                                .asBitmap()
                                .load(TextUtils.isEmpty(data.member_info.avatar) ? "" : data.member_info.avatar)
                                .error(R.drawable.default_header_m)
                                .into(headerView);
                        nameText.setText(TextUtils.isEmpty(data.member_info.real_name) ? "" : data.member_info.real_name);
                        companyText.setText(TextUtils.isEmpty(data.member_info.company_name) ? "" : data.member_info.company_name);
                        jobText.setText(TextUtils.isEmpty(data.member_info.jobs) ? "" : data.member_info.jobs);
                    }
                    bindActions(data, position);
                    ReplyList.MsgInfo info = data.msg_info;
                    newMsgBadge.setVisibility(info != null && info.is_read == 0 && info.product_id > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing until a page with a non-empty biz_info_url has loaded.
     */
    private void onTitleClick(Object o) {
        if (replyList != null && !TextUtils.isEmpty(replyList.biz_info_url)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", replyList.biz_info_url);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }


    private void onReplyTitleClick(Object o) {
        if (replyList != null && !TextUtils.isEmpty(replyList.biz_info_url)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", replyList.biz_info_url);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }


    class ReplyListLoader extends BasePageLoader {

        @SuppressLint("SetTextI18n")
        @Override
        protected Observable<ListData> requestPage(Context context) {
            // currentPage comes from BasePageLoader; the page size is 20. The response is turned
            // into ListData by bindReplyList.
            return UserRepository.getInstance().getReplyList(pageInfo == null ? "" : pageInfo.id, currentPage, 20).flatMap(list -> bindReplyList(list));
        }

        /**
         * Runs for every page response, so the header reflects the most recent page, and it
         * touches views directly from within the request stream.
         */
        private Observable bindReplyList(ReplyList list) {
            replyList = list;
            if (replyList != null && !TextUtils.isEmpty(replyList.biz_info_url)) {
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
            // For example, ignore_num 3 shows "已忽略 3 条信息"; 0 or no response hides the tip.
            if (replyList != null && replyList.ignore_num > 0) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("已忽略 " + replyList.ignore_num + " 条信息");
            } else {
                tipText.setVisibility(View.GONE);
            }
            if (list.biz_info != null && list.biz_info.business_type_txt != null) {
                String header = "【" + list.biz_info.business_type_txt + "】" + list.biz_info.title;
                SpannableStringBuilder spannableString = new SpannableStringBuilder(header);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2379B9"));
                // The span length adds 2 for the brackets. For example, type text "旅游" (length 2)
                // gives a span from 0 to 4, colouring "【旅游】" while the title keeps the default
                // colour.
                spannableString.setSpan(foregroundColorSpan, 0, list.biz_info.business_type_txt.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                replyTitleText.setText(spannableString);
            }
            // The paging helper takes the rows and total_page from this object to decide whether
            // more pages exist.
            ListData data = new ListData();
            data.list = list.items;
            data.totalPage = list.total_page;
            return Observable.just(data);
        }

    }

}
