/*
 * Shows one online message conversation, chosen by a sender id and a product id, and lets the user
 * reply with text or with one image from the gallery. Intent extras set both ids and whether the
 * reply bar is shown. init builds a paged list whose loader fetches each page and, from every
 * response, fills the header with the business info and hands both users' profiles to the adapter.
 * Sending goes through OnlineMsgPresenter, which calls msgAdd on success so the input is cleared
 * and the list is reloaded. Tapping an image message opens a preview, and tapping the header opens
 * the business URL.
 */
package com.pelrirex.toursales.ui.market.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.OnlineMsgApi;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.OnlineMsgList;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.market.presenter.OnlineMsgPresenter;
import com.pelrirex.toursales.ui.market.view.OnlineMsgView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OnlineMsgActivity extends WithTokenBaseTitleBarActivity<OnlineMsgPresenter> implements OnlineMsgView {

    /**
     * Header row; showInfo binds its click to opening the business URL of the loaded response.
     */
    private RelativeLayout infoLayout;
    private TextView contentText;
    private FrameLayout contentLayout;
    private LinearLayout bottomLayout;
    private CircleImageView headerImage;
    private WithClearEditText inputEdit;
    private ImageView menuButton;

    /**
     * fromId and productId come from the intent and are passed unchanged to every page request and
     * every send.
     */
    private String fromId;
    private String productId;
    /**
     * Defaults to true when the extra is absent; false hides the bottom input bar.
     */
    private boolean canReply;
    private PagingHelper listView;
    private OnlineMsgAdapter adapter;
    /**
     * 删除消息
     */
    public void msgDelete() {

    }

    @Override
    public void getExtra() {
        super.getExtra();
        fromId = getIntent().getStringExtra("FROM_ID");
        productId = getIntent().getStringExtra("PRODUCT_ID");
        // Read here so init can use canReply for the bottom bar's visibility.
        canReply = getIntent().getBooleanExtra("CAN_REPLY", true);
    }

    @Override
    public void init() {
        infoLayout = findView(R.id.rlSQInfo);
        contentText = findView(R.id.tvSQContent);
        contentLayout = findView(R.id.flContent);
        bottomLayout = findView(R.id.llSQBottom);
        headerImage = findView(R.id.civOnlineHeader);
        inputEdit = findView(R.id.etOnline);
        menuButton = findView(R.id.ivOnlineMenu);
        bottomLayout.setVisibility(canReply ? View.VISIBLE : View.GONE);

        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(true, true, false);
        // Cleared so the paging view is the only child of the content frame.
        contentLayout.removeAllViews();
        final LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        adapter = new OnlineMsgAdapter(this);
        // The loader, adapter and loading page are wired together here; the adapter must exist
        // before the loader runs, because showInfo passes the users to it.
        listView = PagingHelper.create(this, recyclerRefreshView, new MsgListLoader(), adapter, loadingPage);
        contentLayout.addView(listView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener stays registered through layouts that have no items. On the first layout
        // with at least one item it removes itself and scrolls to the last position, so the
        // conversation opens at its newest end only once. For example, with 12 items it scrolls to
        // index 11.
        recyclerRefreshView.getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter.getItemCount() > 0) {
                    recyclerRefreshView.getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    recyclerRefreshView.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
        // Picture taps from either bubble side lead to the full-size preview.
        adapter.setClickListener(msgBean -> previewImage2(msgBean));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("在线留言");
    }

    /**
     * Supplies pages to PagingHelper; currentPage is the loader's inherited page counter, and
     * every request sends the same fromId and productId pair.
     */
    class MsgListLoader extends BasePageLoader<OnlineMsgList.ItemsBean.MsgBean> {
        @Override
        protected Observable<ListData<OnlineMsgList.ItemsBean.MsgBean>> requestPage(Context pageContext) {
            // Errors are shown as a toast with their message and are still passed on down the
            // chain.
            return OnlineMsgApi.getInstance().getOnlineMsgList(fromId, productId, currentPage)
                    .flatMap(response -> toListData(response))
                    .doOnError(throwable -> ToastUtil.showAppToast(throwable.getMessage()));
        }

        /**
         * Maps the response to ListData with the message list and total page count. It also calls
         * showInfo for each page, so the header and the adapter's users are set before the list is
         * emitted and the rows bind.
         */
        private Observable<ListData<OnlineMsgList.ItemsBean.MsgBean>> toListData(OnlineMsgList response) {
            ListData<OnlineMsgList.ItemsBean.MsgBean> data = new ListData();
            data.list = response.items.msg;
            data.totalPage = response.items.total_page;
            showInfo(response);
            return Observable.just(data);
        }
    }

    /**
     * Builds the header text as the bracketed business type in color, followed by the title. For
     * example, type "X" and title "Y" give "【X】Y", with only the first three characters colored.
     */
    private void showInfo(OnlineMsgList response) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String typeName = "【" + response.bizInfo.business_type_txt + "】";
        SpannableString msg_title = new SpannableString(typeName);
        msg_title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2379b9)), 0, typeName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(msg_title);
        spannableString.append(response.bizInfo.title);
        contentText.setText(spannableString);
        // The adapter reads both users while binding rows, so they are set here before the page
        // data is emitted.
        if (adapter != null) {
            adapter.setFromUserInfo(response.fromUserInfo);
            adapter.setToUserInfo(response.toUserInfo);
        }
        // The sender's avatar goes into the header, falling back to the default image while
        // loading and on failure.
        Glide.with(this).load(response.fromUserInfo.avatar).placeholder(R.drawable.default_header).error(R.drawable.default_header).into(headerImage);
        clickView(infoLayout).subscribe(click -> openBrowser(response, click));
    }

    /**
     * Called by the presenter after a successful send; it reloads through the paging helper rather
     * than inserting the returned data.
     */
    @Override
    public void msgAdd(OnlineMsgList onlineMsgList) {
        inputEdit.setText("");
        listView.refresh();
    }

    @Override
    public void setListener() {
        inputEdit.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
        menuButton.setOnClickListener(view -> openGallery2(view));
    }

    /**
     * Does nothing when the URL is empty. Otherwise it removes every "_s" from the URL and writes
     * the result back into the bean, so later taps reuse the changed URL; for example, "p_s.jpg"
     * becomes "p.jpg". It then opens the preview with a one-image list at position 0 in display
     * mode.
     */
    private void previewImage2(OnlineMsgList.ItemsBean.MsgBean msgBean) {
        ArrayList<String> lists = new ArrayList<>();
        if (!TextUtils.isEmpty(msgBean.url)) {
            if (msgBean.url.contains("_s")) {
                msgBean.url = msgBean.url.replace("_s", "");
            }
            lists.add(msgBean.url);

            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_LIST", lists);
            bundle.putInt("POSITION", 0);
            bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
            bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
            NavigationUtil.launchActivity(this, PicturePreviewActivity.class, bundle, 16);
        }
    }

    private void openBrowser(OnlineMsgList response, Object click) {
        // The browser opens only when the business URL is non-empty.
        if (!TextUtils.isEmpty(response.bizInfo.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", response.bizInfo.url);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }

    /**
     * Sends only on the IME send action with non-blank trimmed text, as format 0 with an empty
     * URL. Blank text shows a toast instead. It returns false in every case, so the event is never
     * consumed.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEND) {
            String str = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(str)) {
                ToastUtil.showAppToast("请输入想说的内容！");
            } else {
                presenter.sendMessage(fromId, productId, str, "", 0);
            }
        }
        return false;
    }

    /**
     * Picks exactly one image, with the camera allowed and compression on; request code 188
     * matches the case in onActivityResult.
     */
    private void openGallery2(View view) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .compress(true)// 是否压缩
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                // A null result carries no selection, so nothing is sent.
                if (data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Sends the first selection's compressed path as format 1 with empty text; the
                    // picker caps the selection at one image.
                    presenter.sendMessage(fromId, productId, "", selectList.get(0).getCompressPath(), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shangqing_online;
    }

    @Override
    public OnlineMsgPresenter getPresenter() {
        // The presenter gets this activity, which also acts as the OnlineMsgView that receives
        // msgAdd.
        return new OnlineMsgPresenter(this);
    }
}
