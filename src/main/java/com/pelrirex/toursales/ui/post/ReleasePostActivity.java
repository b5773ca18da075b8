/*
 * Runs the screen where a user writes and publishes a post made of text with an optional leading
 * hashtag topic, up to 9 images, a link, target circles, friends to greet and a square flag.
 * getExtra reads the circle number and any saved draft from CircleApi, and init restores that
 * draft and asks the presenter for the publishing info. The presenter answers in pubInfo, which
 * fills groupInfo and builds the circle and topic lists through bindGroupInfo. Publishing goes
 * from onPublishClick to uploadImagesOrSend, either directly to sendManyCircles or through an
 * upload whose batchUploadImage callback then sends. microBlogSend closes the page on success,
 * while back or exit saves or clears the draft.
 */
package com.pelrirex.toursales.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.util.log.Logger;
import app.api.service.CircleApi;
import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.BizSendInfo;
import com.pelrirex.api.manager.toursales.Follows;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.ReleasePostInfo;
import com.pelrirex.api.manager.toursales.UploadManyImage;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.recommend.PhotoAdapter;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.find.view.ReleaseDynamicsInfo;
import com.pelrirex.toursales.ui.post.adapter.GroupAdapter;
import com.pelrirex.toursales.ui.post.adapter.TopicAdapter;
import com.pelrirex.toursales.ui.post.check.CircleActivity;
import com.pelrirex.toursales.ui.post.check.CircleFriendsActivity;
import com.pelrirex.toursales.ui.post.drag.ItemMoveCallback;
import com.pelrirex.toursales.ui.post.drag.RecyclerTouchListener;
import com.pelrirex.toursales.ui.post.presenter.PublishPresenter;
import com.pelrirex.toursales.ui.post.publish.MicroBlogView;
import com.pelrirex.toursales.util.DateUtil;
import com.pelrirex.toursales.util.FileUtils;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.edit.HashtagHighlightRule;
import com.pelrirex.toursales.widget.edit.HighlightManager;
import com.pelrirex.toursales.widget.edit.RichEditText;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Receives the presenter's results through the MicroBlogView callbacks pubInfo, batchUploadImage
 * and microBlogSend, and receives GroupInfo and ReleaseDynamicsInfo objects through its EventBus
 * subscriber methods.
 */
public class ReleasePostActivity extends WithTokenBaseTitleBarActivity<PublishPresenter> implements MicroBlogView {
    private TextView tvCircleEmpty;
    private PhotoAdapter adapter;
    private TextView tvLink;
    /**
     * The codes 16, 17 and 18 pick the branch in onActivityResult, and the image picker uses the
     * literal 188 for its own branch.
     */
    private final int previewRequest = 16;
    private final int requestQuanZi = 17;
    private final int friendRequest = 18;
    private ImageView ivRecommend;
    private TopicAdapter topicAdapter;
    private TextView tvNoticeName, tvCircleCheck, tvCLManager;
    private RichEditText etPost;
    private RecyclerView rvPhotos, rvQuanZi, rvTopic;
    /**
     * Set by selectTopic and reset to "" whenever the text stops starting with "#". fetchContent
     * strips a leading topic only while it is non-empty.
     */
    private String topicId;
    /**
     * Sent unchanged by sendManyCircles, with 1 while cbSquare is checked and 0 otherwise. It
     * starts at 1.
     */
    private int cbFlag = 1;
    private CheckBox cbSquare;
    private User.UserInfo userInfo;
    private GroupInfo groupInfo;
    /**
     * "0" means the user picks circles from groupInfo. Any other value pins the post to that
     * single circle.
     */
    private String circleNo;
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout rlTopic;
    private String linkUrl;
    private LinearLayout llRecommend, llQuanZi;
    private RelativeLayout rlNotice;
    /**
     * Friends to greet, replaced by the CircleFriendsActivity result. Each uid is sent as a hello
     * uid, so this list must not be null when sendManyCircles runs.
     */
    private ArrayList<Follows.Follow> list;
    private View noticeGrap;
    /**
     * Server image ids appended by batchUploadImage and sent with the post.
     */
    private final ArrayList<String> uploadIds = new ArrayList<>();
    /**
     * Local image paths, filled only by the uploadLocalImages event. A non-empty list makes
     * publishing upload images before sending.
     */
    private final ArrayList<String> palImage = new ArrayList<>();
    private ReleasePostInfo releasePostInfo;
    /**
     * The same list instance backs PhotoAdapter. The picker, preview, suggestion and drag code all
     * change it in place and then refresh the adapter.
     */
    private ArrayList<LocalMedia> images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_post;
    }

    @Override
    public PublishPresenter getPresenter() {
        return new PublishPresenter(this);
    }


    @Override
    public void getExtra() {
        // init reads circleNo and releasePostInfo, so both must be set here before init runs.
        super.getExtra();
        // A share from another app carries no circle: the user picks circles, as with "0".
        circleNo = getIntent().hasExtra("circles_no") ? getIntent().getStringExtra("circles_no") : "0";
        // Null when no draft is cached.
        releasePostInfo = CircleApi.getInstance().getReleasePost();
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        tvNoticeName = (TextView) findView(R.id.tvNoticeName);
        noticeGrap = findView(R.id.noticeGrap);
        rlNotice = (RelativeLayout) findView(R.id.rlNotice);
        rlTopic = (RelativeLayout) findView(R.id.rlTopic);
        tvCircleCheck = (TextView) findView(R.id.tvCircleCheck);
        // The answer arrives asynchronously in pubInfo. Until it does, groupInfo stays null, so
        // publishing and circle selection do nothing.
        presenter.loadPubInfo(circleNo);
        // Its uid is passed to both the image upload and the post send.
        userInfo = UserRepository.getInstance().getUser().user;
        etPost = (RichEditText) findView(R.id.etPost);
        if (releasePostInfo != null && !TextUtils.isEmpty(releasePostInfo.content)) {
            etPost.setText(releasePostInfo.content.trim());
        }
        rvPhotos = (RecyclerView) findView(R.id.rvPhotos);
        rvQuanZi = (RecyclerView) findView(R.id.rvQuanZi);
        rvTopic = (RecyclerView) findView(R.id.rvTopic);
        tvLink = (TextView) findView(R.id.tvLink);
        if (releasePostInfo != null && !TextUtils.isEmpty(releasePostInfo.linkUrl)) {
            linkUrl = releasePostInfo.linkUrl.trim();
        }
        tvCLManager = (TextView) findView(R.id.tvCLManager);
        tvCircleEmpty = (TextView) findView(R.id.tvCircleEmpty);
        llQuanZi = (LinearLayout) findView(R.id.llCircle);
        cbSquare = (CheckBox) findView(R.id.cbSquare);
        ivRecommend = (ImageView) findView(R.id.ivTuiJian);
        llRecommend = (LinearLayout) findView(R.id.llTuiJian);
        // This must follow the findView calls above, because initPhotoList uses rvPhotos,
        // ivRecommend and llRecommend.
        initPhotoList();
        // The rule is added to the HighlightManager singleton each time init runs.
        HighlightManager.getInstance().addRule(new HashtagHighlightRule());
        // Runs after the draft is restored, so a shared subject and link replace the restored text
        // and link.
        handleShareIntent();
    }

    /**
     * 处理其他App分享过来的内容与图片
     */
    private void handleShareIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && !TextUtils.isEmpty(type)) {
            if (Objects.equals(type, "text/plain")) {
                handleShareText(intent);
            } else if (Objects.requireNonNull(type).startsWith("image/")) {
                handleSingleImageShare(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && !TextUtils.isEmpty(type)) {
            if (Objects.equals(type, "text/plain")) {
                handleMultiTextShare(intent);
            } else if (Objects.requireNonNull(type).startsWith("image/")) {
                handleMultiImageShare(intent);
            }
        }
    }

    private void handleSingleImageShare(Intent intent) {

    }

    private void handleMultiImageShare(Intent intent) {

    }


    private void handleMultiTextShare(Intent intent) {

    }

    /**
     * 处理一段文字 - 标题填入输入框，其余内容作为链接
     *
     * @param intent 收到的消息
     */
    private void handleShareText(Intent intent) {
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(subject)) {
            // A non-empty subject replaces the editor text.
            etPost.setText(subject);
        }
        String intentData = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (!TextUtils.isEmpty(intentData)) {
            // Every occurrence of the subject is removed from the shared text, and the result is
            // not trimmed. For example, subject "Ab" and text "Ab c" give " c".
            String webLinkUrl = TextUtils.isEmpty(subject) ? intentData : intentData.replace(subject, "");
            Logger.log("ReleasePostActivity", "linkUrl = " + webLinkUrl + ",title=" + subject);
            linkUrl = webLinkUrl;
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("\u53d1\u5e03\u5e16\u5b50");
        titleBar.setTitleVisible(true);
        titleBar.setTitle("\u53d1\u5e03");
        // The left view shows the same draft prompt as onBackPressed, and a tap on the title view
        // starts publishing.
        clickView(titleBar.getLeftView()).subscribe(this::onExitClick);
        clickView(titleBar.getTitleView()).subscribe(this::onPublishClick);
    }

    private void initPhotoList() {

        // Three columns of thumbnails. The ItemTouchHelper wired below reorders them, and
        // setListener starts the drag on a long press.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        rvPhotos.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        images = new ArrayList<>();

        // The 9 is the same limit that onAddClick and the picker result branch enforce.
        adapter = new PhotoAdapter(images, 9);
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvPhotos);
        rvPhotos.setAdapter(adapter);
        // Only list.get(0) is used below: it is shown as the suggestion, and its id feeds the age
        // check.
        List<FileUtils.ImageItem> list = FileUtils.getRecentImages(this);
        if (!list.isEmpty()) {
            // Only the newest recent image is offered. It is offered only when
            // DateUtil.secondsSince reports 60 or less for its id, and otherwise the suggestion
            // row is hidden.
            long count = DateUtil.secondsSince(String.valueOf(list.get(0).id));
            if (count <= 60L) {
                Glide.with(this).load(list.get(0).path).into(ivRecommend);
                // A tap adds that image through addRecommendImage.
                clickView(llRecommend).subscribe(o -> addRecommendImage(list, o));
            } else {
                llRecommend.setVisibility(View.GONE);
            }
        } else {
            llRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化圈子
     */
    private void initCircleList(boolean isFirst) {
        // The caller must have set groupInfo with a non-null groups list.
        rvQuanZi.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvQuanZi.setLayoutManager(linearLayoutManager);
        List<GroupInfo.GroupsBean> groups = new ArrayList<>();
        // On the first bind, only the first group is marked checked and shown. On later binds the
        // checked groups are shown, for example the groups B and C chosen in CircleActivity.
        if (isFirst && !groupInfo.groups.isEmpty()) {
            // This changes the shared groupInfo, so with circleNo "0" sendManyCircles later sends
            // this group's no unless the user changes the choice.
            groupInfo.groups.get(0).isCheck = true;
            groups.add(groupInfo.groups.get(0));
        } else {
            for (GroupInfo.GroupsBean group : groupInfo.groups) {
                if (group.isCheck) {
                    groups.add(group);
                }
            }
        }
        GroupAdapter groupAdapter = new GroupAdapter(groups);
        rvQuanZi.setAdapter(groupAdapter);
        // Topics appear only when whetherToOpen is false and at least one group is shown, and they
        // always come from the first group shown.
        if (!groupInfo.whetherToOpen && !groups.isEmpty()) {
            rlTopic.setVisibility(View.VISIBLE);
            rvTopic.setVisibility(View.VISIBLE);
            initTopicRecycleView(groups.get(0));
        } else {
            rlTopic.setVisibility(View.GONE);
            rvTopic.setVisibility(View.GONE);
        }
    }

    /**
     * 加载圈子的话题列表
     */
    public void initTopicRecycleView(GroupInfo.GroupsBean group) {
        // Clears every check so no topic appears selected. topicId is left as it is.
        for (GroupInfo.GroupsBean.TopicsBean title : group.topics) {
            title.isCheck = false;
        }
        rvTopic.setVisibility(group.topics.size() > 0 ? View.VISIBLE : View.GONE);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvTopic.setLayoutManager(layoutManager);
        rvTopic.setClipToPadding(false);
        topicAdapter = new TopicAdapter(this, group.topics);
        rvTopic.setAdapter(topicAdapter);
        // The adapter reports the tapped index, which selectTopic uses to pick the single checked
        // topic.
        topicAdapter.setListener((topic, i) -> selectTopic(group, topic, i));

    }

    /**
     * 绑定信息
     */
    private void bindGroupInfo(GroupInfo groupInfo) {
        // Clears any topic shown in the editor before the lists are rebuilt.
        etPost.setTopic("", new HashtagHighlightRule());
        // For a pinned circle, the circle picker is hidden, the first group's topics are shown,
        // and the greeting row is shown. For "0" the picker is shown and the greeting row is
        // hidden.
        if (!"0".equals(circleNo)) {
            llQuanZi.setVisibility(View.GONE);
            rlTopic.setVisibility(View.VISIBLE);
            rvTopic.setVisibility(View.VISIBLE);
            if (!groupInfo.groups.isEmpty()) initTopicRecycleView(groupInfo.groups.get(0));
            toggleCircleMode(true);
        } else {
            llQuanZi.setVisibility(View.VISIBLE);
            rvQuanZi.setVisibility(View.GONE);
            rlTopic.setVisibility(View.GONE);
            rvTopic.setVisibility(View.GONE);
            toggleCircleMode(false);
        }
        // The manager entry appears only for a leader or manager, and only when a topic page URL
        // exists.
        if ((groupInfo.is_leader == 1 || groupInfo.is_manager == 1) && !TextUtils.isEmpty(groupInfo.topic_h5_url)) {
            tvCLManager.setVisibility(View.VISIBLE);
        } else {
            tvCLManager.setVisibility(View.GONE);
        }
        // Runs last in both branches, so rvQuanZi is made visible again and the first group starts
        // checked.
        initCircleList(true);
    }

    /**
     * 从推荐列表选图片
     */
    private void addRecommendImage(List list, Object o) {
        LocalMedia localMedia = new LocalMedia();
        // Only the compress path is set, because preview and upload code read getCompressPath.
        localMedia.setCompressPath(((FileUtils.ImageItem) list.get(0)).path);
        localMedia.setId(((FileUtils.ImageItem) list.get(0)).id);
        images.add(localMedia);
        adapter.notifyDataSetChanged();
        // Hiding the row stops the same suggestion from being added twice.
        llRecommend.setVisibility(View.GONE);
    }

    /**
     * 标题返回键点击
     */
    private void onExitClick(Object o) {
        Editable text = etPost.getText();
        // Closes without asking only when the trimmed text is empty and no images are held. A link
        // alone still triggers the prompt. Confirm saves the text and link (not the images), and
        // cancel drops the cached draft.
        if (TextUtils.isEmpty(Objects.requireNonNull(text).toString().trim()) && images.size() <= 0) {
            //直接退出
            finish();
        } else {
            DialogHelper.showYesNo(this, "\u662f\u5426\u4fdd\u5b58\u8349\u7a3f\uff1f", new RemindDialog.RemindListener() {
                @Override
                public void onConfirm() {
                    saveReleasePost();
                    finish();
                }

                @Override
                public void onCancel() {
                    //清掉草稿箱
                    clearReleasePost();
                    finish();
                }
            });
        }
    }

    /**
     * 标题发布键点击
     */
    private void onPublishClick(Object o) {
        // groupInfo is set only by pubInfo or by the CircleActivity result; before that nothing
        // is sent. Without any group the post cannot be sent, and the page closes.
        if (groupInfo == null) return;
        List<GroupInfo.GroupsBean> groups = groupInfo.groups;
        if (groups != null && !groups.isEmpty()) {
            // Both the upload path and the direct send path start from uploadImagesOrSend.
            runOnUiThread(()-> uploadImagesOrSend());
        } else {
            ToastUtil.showAppToast("\u52a0\u5165\u5708\u5b50\u540e\u624d\u80fd\u53d1\u5e16\u5b50\u54e6\uff0c\u6765\u53d1\u73b0\u6709\u8da3\u7684\u5708\u5b50\uff5e");
            finish();
        }
    }

    /**
     * 选择话题
     */
    private void selectTopic(GroupInfo.GroupsBean group, GroupInfo.GroupsBean.TopicsBean topic, int i) {
        // Exactly index i ends up checked. Its title is written into the editor as the topic, and
        // its topic_id is recorded for sending.
        for (int z = 0; z < group.topics.size(); z++) {
            if (z == i) {
                group.topics.get(z).isCheck = true;
                etPost.setTopic(group.topics.get(z).title, new HashtagHighlightRule());
                topicId = group.topics.get(z).topic_id;
            } else {
                group.topics.get(z).isCheck = false;
            }
            topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择“打招呼”好友
     */
    private void openFriendPicker(Object o) {
        Bundle bundle = new Bundle();
        // The friend list is scoped to the current circle number. The picked friends come back
        // under friendRequest.
        bundle.putString("CIRCLE_NO", circleNo);
        NavigationUtil.launchActivity(this, CircleFriendsActivity.class, bundle, friendRequest);
    }

    /**
     * 弹出添加链接对话框
     */
    private void showLinkDialog(Object o) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The dialog is prefilled with the current linkUrl. Confirming updates both the field and
        // the visible label.
        LinkEditDialog dialog = new LinkEditDialog("\u6dfb\u52a0\u94fe\u63a5", linkUrl, "\u8bf7\u8f93\u5165\u94fe\u63a5\u5730\u5740", false);
        dialog.show(fragmentManager, "H5LinkDialog");
        dialog.setListener(new LinkEditDialog.LinkConfirmListener() {
            @Override
            public void onConfirm(String link) {
                linkUrl = link;
                tvLink.setText(link);
            }
        });
    }


    /**
     * 打开话题H5页面
     */
    private void openTopicH5(Object o) {
        // bindGroupInfo shows tvCLManager only after groupInfo is set, so groupInfo is non-null
        // whenever it can be tapped.
        if (!TextUtils.isEmpty(groupInfo.topic_h5_url)) {
            Bundle args = new Bundle();
            args.putString("URL", groupInfo.topic_h5_url);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, args);
        }
    }

    /**
     * 关闭页面
     */
    private void closePage(Object o) {
        finish();
    }

    /**
     * 广场选项切换
     */
    private void onSquareChanged(CompoundButton buttonView, boolean isChecked) {

        // Maps the checkbox state to the 1 or 0 flag that sendManyCircles sends.
        if (isChecked) {
            cbFlag = 1;
        } else {
            cbFlag = 0;
        }
    }

    /**
     * 圈子选择
     */
    private void openCircleSelect(Object o) {
        if (groupInfo == null) return;
        Bundle bundle = new Bundle();
        // Passes the whole groupInfo with multi-select on. The edited copy returned under
        // requestQuanZi replaces groupInfo.
        bundle.putSerializable("GROUP_INFO", groupInfo);
        bundle.putBoolean("IS_SUPPORT_MUL", true);
        NavigationUtil.launchActivity(this, CircleActivity.class, bundle, requestQuanZi);
    }


    @Override
    public void setListener() {
        rvPhotos.addOnItemTouchListener(new RecyclerTouchListener(rvPhotos) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // The add cell cannot be dragged, so it keeps its place in the grid.
                if (!adapter.isAddPosition(viewHolder.getAdapterPosition())) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }
        });
        etPost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the text is empty or no longer starts with "#", every topic in every group
                // is unchecked and topicId is cleared. Deleting the leading "#" therefore
                // deselects the topic, and fetchContent stops stripping text.
                if (TextUtils.isEmpty(s) || !s.toString().startsWith("#")) {
                    if (groupInfo != null) {
                        for (GroupInfo.GroupsBean group : groupInfo.groups) {
                            for (GroupInfo.GroupsBean.TopicsBean topic : group.topics) {
                                topic.isCheck = false;
                            }
                        }
                    }
                    topicId = "";
                    if (topicAdapter != null) {
                        topicAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        clickView(tvLink).subscribe(this::showLinkDialog);
        adapter.setOnPhotoActionListener(new PhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onPhotoClick(LocalMedia path, int position) {
                // Compress paths are passed in the current grid order, together with the tapped
                // position. The preview sends back the POSITION to delete.
                ArrayList<String> imageList = new ArrayList<>();
                for (LocalMedia image : images) {
                    imageList.add(image.getCompressPath());
                }
                //记录位置，进入大图页，删除后再返回此处删除图片
                Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_LIST", imageList);
                bundle.putInt("POSITION", position);
                bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);
                bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
                NavigationUtil.launchActivity(ReleasePostActivity.this, PicturePreviewActivity.class, bundle, previewRequest);
            }

            @Override
            public void onAddClick() {
                int max = 9;
                // The picker is limited to the free slots. For example, 4 held images allow up to
                // 5 more.
                int selected = images.size();
                PictureSelector.create(ReleasePostActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageLoaderEngine.getInstance())
                        .maxSelectNum(max - selected)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".png")
                        .isZoomAnim(true)
                        .compress(true)
                        .forResult(188);
            }
        });
        clickView(tvCLManager).subscribe(this::openTopicH5);
        clickView(tvCircleEmpty).subscribe(this::closePage);
        cbSquare.setOnCheckedChangeListener((buttonView, isChecked) -> onSquareChanged(buttonView, isChecked));
        clickView(tvCircleCheck).subscribe(this::openCircleSelect);
        clickView(rlNotice).subscribe(this::openFriendPicker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // resultCode is not checked. Each branch acts on any non-null result intent.
        switch (requestCode) {
            case 188:
                if (intent != null) {
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(intent);
                    // A full pick of 9 replaces the list. Otherwise the new picks are appended,
                    // and if the total exceeds 9 the item at index 9 is removed once; for example,
                    // 8 held plus 2 picked gives 10, trimmed to 9.
                    if (localMedia.size() == 9) {
                        images.clear();
                    }
                    images.addAll(localMedia);
                    if (images.size() > 9) {
                        images.remove(9);
                    }
                    adapter.setMedias(images);
                }
                break;
            case previewRequest:
                if (intent == null) {
                    return;
                }
                int position = intent.getIntExtra("POSITION", 0);
                // Removes the index the preview reported, which defaults to 0 when the extra is
                // missing.
                images.remove(position);
                adapter.setMedias(images);
                break;
            case requestQuanZi:
                if (intent == null) {
                    return;
                }
                // Replaces groupInfo with the edited copy and shows its checked groups.
                groupInfo = (GroupInfo) intent.getSerializableExtra("GROUP_INFO");
                initCircleList(false);
                break;
            case friendRequest:
                if (intent == null) {
                    return;
                }
                // The cast is unchecked. The result replaces the whole list rather than adding to
                // it.
                list = (ArrayList<Follows.Follow>) intent.getSerializableExtra("CIRCLE_FRIENDS");
                refreshFriendNames();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新打招呼的用户信息
     */
    private void refreshFriendNames() {
        // Names are joined with a trailing space each. An empty list leaves the previous label in
        // place.
        if (list.size() > 0) {
            StringBuilder names = new StringBuilder();
            for (Follows.Follow follow : list) {
                names.append(follow.real_name);
                names.append(" ");
            }
            tvNoticeName.setText(names.toString());
        }
    }

    /**
     * 切换圈子模式 - 控制“打个招呼”的显隐
     */
    private void toggleCircleMode(boolean show) {
        // The greeting row and its gap view are shown and hidden together.
        rlNotice.setVisibility(show ? View.VISIBLE : View.GONE);
        noticeGrap.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so system back always passes through this empty-check
        // and prompt, the same as onExitClick.
        Editable text = etPost.getText();
        if (TextUtils.isEmpty(Objects.requireNonNull(text).toString().trim()) && images.size() <= 0) {
            finish();
        } else {
            DialogHelper.showYesNo(this, "\u662f\u5426\u4fdd\u5b58\u8349\u7a3f\uff1f", new RemindDialog.RemindListener() {
                @Override
                public void onConfirm() {
                    saveReleasePost();
                    finish();
                }

                @Override
                public void onCancel() {
                    clearReleasePost();
                    finish();
                }
            });
        }
    }

    /**
     * 接收待上传的本地图片
     */
    @Subscribe
    public void uploadLocalImages(ReleaseDynamicsInfo info) {
        if (info != null) {
            // Each event replaces the previous paths rather than adding to them.
            palImage.clear();
            for (LocalMedia localMedia : info.getData()) {
                palImage.add(localMedia.getCompressPath());
            }

        }
    }

    /**
     * 有图片时先上传图片，否则直接发布
     */
    private void uploadImagesOrSend() {
        // With images queued, the upload's batchUploadImage callback does the send. Without
        // images, the post is sent now, with the square-all flag taken from whetherToOpen.
        if (palImage.size() > 0) {
            presenter.uploadImages(userInfo.uid, null, palImage);
        } else {
            int isAllSquare = groupInfo.whetherToOpen ? 1 : 0;
            sendManyCircles(isAllSquare);
        }
    }

    @Override
    public void pubInfo(GroupInfo info) {
        // A null answer is ignored and the previous groupInfo is kept.
        if (info != null) {
            this.groupInfo = info;
            bindGroupInfo(info);
        }
    }

    /**
     * 发帖后的通知
     */
    @Override
    public void microBlogSend(BizSendInfo info) {
        ToastUtil.showAppToast("\u5e16\u5b50\u53d1\u5e03\u6210\u529f\uff01");
        // Posts an event that other screens can subscribe to before this page closes.
        EventBus.getDefault().post(new AllBroPageInfo("\u53d1\u5e03\u5e16\u5b50\u9875", null, 24));
        // Clears the cached draft, so the next visit starts empty.
        CircleApi.getInstance().setReleasePost(null);
        finish();
    }

    /**
     * 圈子信息变化后重新加载
     */
    @Subscribe
    public void refresh(GroupInfo info) {
        // Any non-null GroupInfo event reloads the info. The reply passes through bindGroupInfo
        // again, which resets the circle checks to the first group.
        if (info != null) {
            presenter.loadPubInfo(circleNo);
        }
    }

    /**
     * 发布到所选圈子
     */
    public void sendManyCircles(int isAllSquare) {
        // This local list shadows the field. A pinned circle sends only its number; with "0",
        // every checked group's no is sent, for example [A.no, C.no].
        ArrayList<String> circleNo = new ArrayList<>();
        if (!"0".equals(this.circleNo)) {
            circleNo.add(this.circleNo);
        } else {
            for (GroupInfo.GroupsBean group : groupInfo.groups) {
                if (group.isCheck) {
                    circleNo.add(group.no);
                }
            }
        }
        ArrayList<String> hello_uids = new ArrayList<>();
        for (Follows.Follow follow : list) {
            hello_uids.add(follow.uid);
        }
        // fetchContent removes the leading topic from the text, because the topic is sent
        // separately as topicId.
        presenter.sendMicroBlog(userInfo.uid, topicId, uploadIds, fetchContent(), linkUrl, cbFlag,
                circleNo, isAllSquare, hello_uids);
    }

    /**
     * 清空草稿
     */
    public void clearReleasePost() {
        CircleApi.getInstance().setReleasePost(null);
    }

    /**
     * 缓存草稿的内容与链接
     */
    public void saveReleasePost() {
        // Only the trimmed text and the link are cached. Images are not part of the draft.
        ReleasePostInfo postInfo = new ReleasePostInfo();
        Editable text = etPost.getText();
        postInfo.content = Objects.requireNonNull(text).toString().trim();
        // A null or empty link is stored as "".
        postInfo.linkUrl = !TextUtils.isEmpty(linkUrl) ? linkUrl : "";
        CircleApi.getInstance().setReleasePost(postInfo);
    }

    /**
     * 处理输入框
     */
    public String fetchContent() {
        Editable text = etPost.getText();
        // The text is trimmed before the topic check, so " #a#b" is treated as "#a#b".
        String content = Objects.requireNonNull(text).toString().trim();
        // Assumes the selected topic sits at the very start of the text, as selectTopic places it
        // and afterTextChanged enforces. The first character is dropped, and everything after
        // the next "#" is kept. Example: "#Travel#hello" becomes "Travel#hello", which
        // splits into ["Travel", "hello"], so "hello" is sent. "#Travel" alone gives one segment,
        // so the content becomes "". "#a#b#c" keeps "b#c".
        if (!TextUtils.isEmpty(topicId) && content.contains("#")) {
            String[] split = content.substring(1).split("#", 2);
            if (split.length > 1) {
                content = split[1];
            } else {
                content = "";
            }
        }
        return content;
    }

    /**
     * 图片批量上传完成后发布
     */
    @Override
    public void batchUploadImage(UploadManyImage info) {
        // The returned ids are appended to uploadIds before the send. groupInfo is set here,
        // because publishing starts only after groupInfo is non-null.
        uploadIds.addAll(info.image_ids);
        int isAllSquare = groupInfo.whetherToOpen ? 1 : 0;
        sendManyCircles(isAllSquare);
    }
}
