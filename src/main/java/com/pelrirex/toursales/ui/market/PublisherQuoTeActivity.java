/*
 * Form screen for creating a new market listing or editing an existing one, then sending it to the
 * presenter for publishing. getExtra reads the intent extras and the current user, and init relies
 * on it having run first because it reads userInfo at once. When a BIZ_INFO_NO is present, init
 * asks the presenter for the stored entry and moreHandlerQueTeSuc fills the form from it;
 * otherwise pubInfo receives the group list and refreshGroup preselects a circle. Sub-screens for
 * photos, preview, region, type and circle report back through onActivityResult by request code.
 * Images of an edited entry are downloaded into editMap, and submit waits until pendingDownloads
 * is back to zero before calling publishQuote.
 */
package com.pelrirex.toursales.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.BizResultInfo;
import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.MoreHandlerQuoTe;
import com.pelrirex.api.manager.toursales.QuoTeTypeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.city.PleaseCheckCityActivity;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.recommend.PhotoAdapter;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.market.country.CheckedCountryAdapter;
import com.pelrirex.toursales.ui.market.image.ImageDownloader;
import com.pelrirex.toursales.ui.market.presenter.PublishQuotePresenter;
import com.pelrirex.toursales.ui.market.view.MarketPageType;
import com.pelrirex.toursales.ui.market.view.PublishView;
import com.pelrirex.toursales.ui.post.check.CircleActivity;
import com.pelrirex.toursales.ui.post.drag.ItemMoveCallback;
import com.pelrirex.toursales.ui.post.drag.RecyclerTouchListener;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.api.service.TokenService;
import app.api.service.UserRepository;
import lib.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * The presenter calls back through the PublishView methods moreHandlerQueTeSuc, publishQueTeSuc
 * and pubInfo; all form state lives in this activity's fields until submit reads it.
 */
public class PublisherQuoTeActivity extends WithTokenBaseTitleBarActivity<PublishQuotePresenter> implements PublishView {

    /**
     * Selected regions, shared by reference with countryAdapter, so changing the list and then
     * calling notifyDataSetChanged redraws the grid. addCity and onCountryClick stop the picker
     * from adding past 3 entries.
     */
    private ArrayList<CityByQuoTeInfo.CityName> cityList;

    private CheckedCountryAdapter countryAdapter;
    private RecyclerView countryRecycler;
    private TextView typeText, ruleText;
    private EditText titleEdit, descriptionEdit, contactEdit, duoBiEdit, contactTelEdit;
    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;
    private ArrayList<LocalMedia> photoList;
    private ItemTouchHelper dragHelper;


    private ImageView countryImage, acceptOrderImage;

    private ImageView openCloseImage;
    private Button submitButton;

    private RelativeLayout autoReplyLayout, duoBiLayout, circleLayout;

    /**
     * Stays null until setEditMap runs, so for a new listing publishQuote receives null. Keys are
     * each edited image's m_img string, the same string that becomes that photo's compress path;
     * values are the downloaded bytes.
     */
    private HashMap<String, byte[]> editMap;
    // Image downloads still running. Only read and written on the UI thread.
    private int pendingDownloads = 0;
    /**
     * Kept so onDestroy can unsubscribe the validator that enables the submit button.
     */
    private Subscription subscription;

    /**
     * Request code for the region picker, matched in onActivityResult.
     */
    public final static int CITY_BYQUOTE_INFO = 18;
    /**
     * Being a final int field with a constant initializer, it is a compile-time constant and can
     * serve as a case label in onActivityResult; circleRequestCode works the same way.
     */
    private final int previewRequestCode = 16;

    private String bizInfoNo;
    private QuoTeTypeList.QuoTeType quoTeType;


    private User.UserInfo userInfo;
    /**
     * 0 means sharing off, anything above 0 means on; while on, duoBiLayout is shown and
     * duoBiEdit's text is sent with the listing.
     */
    private int openShare = 0;
    /**
     * Uses 1 for on and 2 for off. onAcceptOrderClick only toggles between these two values, so
     * any other value loaded from an entry leaves the toggle unresponsive.
     */
    private int autoReply = 2;

    final int circleRequestCode = 19;

    private ImageView circleImage;
    GroupInfo groupInfo;
    GroupInfo.GroupsBean selectedGroup;
    /**
     * Above 0 means sync to the circle. submit sends it only when a circle is selected, and -1
     * otherwise.
     */
    int broadcastState;
    LinearLayout syncCircleLayout;
    private TextView circleText, circleCheckText;
    private ImageView syncCircleImage;
    //有效期
    private TextView validPeriodText;

    /**
     * Picker entries in display order; parseExpiredDay turns the chosen entry into a day count,
     * and expiredDayText turns a day count back into an entry.
     */
    final String[] validPeriods = new String[]{"1天", "2天", "3天", "7天", "30天", "长期"};
    /**
     * Day count sent with the listing; 0 stands for the open-ended last entry.
     */
    int expiredDay = 7;


    /**
     * Registered as the region grid's item click listener; the removal is posted to the UI thread
     * before the list changes.
     */
    private void removeCityOnUiThread(final int position) {

        runOnUiThread(() -> removeCity(position));
    }

    /**
     * Inverse of expiredDayText. Anything that is not one of the five numbered entries, the last
     * picker entry included, gives 0; for example "30天" gives 30 and "长期" gives 0.
     */
    private int parseExpiredDay(String selectedDay) {
        if ("1天".equals(selectedDay)) {
            return 1;
        } else if ("2天".equals(selectedDay)) {
            return 2;
        } else if ("3天".equals(selectedDay)) {
            return 3;
        } else if ("7天".equals(selectedDay)) {
            return 7;
        } else if ("30天".equals(selectedDay)) {
            return 30;
        } else {
            return 0;
        }
    }

    /**
     * Binds views, pre-fills the contact fields from the logged-in user, then picks edit or create
     * mode from bizInfoNo.
     */
    @Override
    public void init() {
        validPeriodText = (TextView) findView(R.id.tvValidPeriodDay);
        syncCircleLayout = (LinearLayout) findView(R.id.llSyncQuanZi);
        circleLayout = (RelativeLayout) findView(R.id.rlQuanzi);
        circleImage = (ImageView) findView(R.id.ivQuanZi);
        syncCircleImage = (ImageView) findView(R.id.ivSyncQuanZi);
        // Sync starts switched on; in edit mode moreHandlerQueTeSuc replaces it with the stored
        // is_broadcast value.
        setSyncState(1);
        circleText = (TextView) findView(R.id.tvQuanZi);
        circleCheckText = (TextView) findView(R.id.tvCircleCheck);
        autoReplyLayout = (RelativeLayout) findView(R.id.rlAutoReplyPermission);
        // The auto-reply row is shown only when operating_info exists with auto_reply_permission
        // above 0; submit sends the same permission, or 0 when operating_info is null.
        if (userInfo.operating_info == null) {
            autoReplyLayout.setVisibility(View.GONE);
        } else {
            if (userInfo.operating_info.auto_reply_permission > 0) {
                autoReplyLayout.setVisibility(View.VISIBLE);
            } else {
                autoReplyLayout.setVisibility(View.GONE);
            }
        }
        acceptOrderImage = (ImageView) findView(R.id.ivAcceptOrder);
        contactEdit = (EditText) findView(R.id.wcetAPQContact);
        contactEdit.setText(TextUtils.isEmpty(userInfo.real_name) ? "" : userInfo.real_name);
        contactTelEdit = (EditText) findView(R.id.wcetAPQContactTel);
        contactTelEdit.setText(TextUtils.isEmpty(userInfo.phone) ? "" : userInfo.phone);
        //商情类型
        typeText = (TextView) findView(R.id.tvAPQType);
        countryImage = (ImageView) findView(R.id.ivAPQTCountry);

        initCountryList();
        //规则
        ruleText = (TextView) findView(R.id.tvAPQGuiF);
        titleEdit = (EditText) findView(R.id.wcetAPQTitle);
        descriptionEdit = (EditText) findView(R.id.wcetAPQDes);
        openCloseImage = (ImageView) findView(R.id.ivOpenClose);
        submitButton = (Button) findView(R.id.btnAPQSub);
        photoRecycler = (RecyclerView) findView(R.id.rvPhotos);
        duoBiLayout = (RelativeLayout) findView(R.id.rlAPQDuoBi);
        duoBiEdit = (EditText) findView(R.id.wcetAPQDuoBi);

        // Holds the returned subscription so the validator stops on destroy.
        subscription = EditTextValidator
                .enableWhenAllFilled(submitButton, titleEdit, descriptionEdit, contactEdit, contactTelEdit);

        // A non-empty bizInfoNo means editing: the stored entry is requested and the circle
        // chooser is hidden, because setListener does not wire it in this mode. With an empty one,
        // the type passed in the intent is shown and the group list is requested for the circle
        // row.
        if (!(TextUtils.isEmpty(bizInfoNo))) {
            presenter.loadMoreHandler(bizInfoNo);
            circleCheckText.setVisibility(View.INVISIBLE);
        } else {
            circleCheckText.setVisibility(View.VISIBLE);
            refreshQuoTeType();
            presenter.loadPubInfo("0");
        }
        initPhotoList();
    }

    /**
     * Reads the listing number (absent when creating) and the preselected type from the intent,
     * and the current user from UserRepository.
     */
    @Override
    public void getExtra() {
        super.getExtra();
        bizInfoNo = getIntent().getStringExtra("BIZ_INFO_NO");
        quoTeType = (QuoTeTypeList.QuoTeType) getIntent().getSerializableExtra("QUOTE_TYPE");
        userInfo = UserRepository.getInstance().getUser().user;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("发布");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publisher_quote;
    }

    /**
     * A three-column grid for the selected regions, backed directly by cityList.
     */
    private void initCountryList() {
        countryRecycler = (RecyclerView) findView(R.id.rvAPQTCountry);
        cityList = new ArrayList<>(3);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        countryRecycler.setLayoutManager(manager);
        countryAdapter = new CheckedCountryAdapter(cityList);
        countryRecycler.setAdapter(countryAdapter);
    }


    /**
     * A three-column photo grid. The ItemTouchHelper built from ItemMoveCallback lets a long press
     * in setListener reorder photos by dragging.
     */
    private void initPhotoList() {
        final LinearLayoutManager manager = new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        photoList = new ArrayList<>();
        photoAdapter = new PhotoAdapter(photoList, 3);
        final ItemMoveCallback itemMoveCallback = new ItemMoveCallback(photoAdapter);
        dragHelper = new ItemTouchHelper(itemMoveCallback);
        dragHelper.attachToRecyclerView(photoRecycler);
        photoRecycler.setAdapter(photoAdapter);
    }

    /**
     * Circle sync and circle choice are wired only when creating; in edit mode a drawable is laid
     * over the sync row instead and neither control gets a click handler.
     */
    @Override
    public void setListener() {
        // 圈子同步
        if (TextUtils.isEmpty(bizInfoNo)) {
            // 同步按钮
            clickView(syncCircleImage).subscribe(this::onSyncToggleClick);
            // 圈子
            clickView(circleCheckText).subscribe(this::onCircleClick);


        } else {
            syncCircleLayout.setForeground(getResources().getDrawable(R.drawable.shape_white_7));
        }

        photoRecycler.addOnItemTouchListener(new RecyclerTouchListener(photoRecycler) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // The add cell is excluded, so only real photos can be dragged.
                if (!photoAdapter.isAddPosition(viewHolder.getAdapterPosition()))
                    dragHelper.startDrag(viewHolder);
            }
        });

        photoAdapter.setOnPhotoActionListener(new PhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onPhotoClick(final LocalMedia media, int position) {
                // Preview gets compress paths in current order; for edited images these are the
                // m_img strings. Deleting returns POSITION, which onActivityResult removes from
                // photoList.
                final ArrayList<String> photoStrings = new ArrayList<>();
                for (final LocalMedia localMedia : photoList) {
                    photoStrings.add(localMedia.getCompressPath());
                }
                final Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_LIST", photoStrings);
                bundle.putInt("POSITION", position);
                bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);
                bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());

                NavigationUtil.launchActivity(PublisherQuoTeActivity.this, PicturePreviewActivity.class, bundle, previewRequestCode);
            }

            @Override
            public void onAddClick() {
                // Caps the gallery so the total stays at 3: with one photo already picked, up to 2
                // more can be chosen.
                int size = photoList.size();
                PictureSelector.create(PublisherQuoTeActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageLoaderEngine.getInstance()) // 自定义图片加载引擎
                        .maxSelectNum(3 - size) // 最大图片选择数量 int
                        .minSelectNum(1)
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选 default 单选
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .imageFormat(".png")
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        // Each handler below is a method reference; the Object argument is the click event and is
        // not used.
        clickView(openCloseImage).subscribe(this::onOpenCloseClick);
        clickView(acceptOrderImage).subscribe(this::onAcceptOrderClick);
        clickView(submitButton).subscribe(this::onSubmitClick);
        clickView(countryImage).subscribe(this::onCountryClick);
        clickView(typeText).subscribe(this::onTypeClick);
        clickView(ruleText).subscribe(this::onRuleClick);
        countryAdapter.setItemClickListener(this::removeCityOnUiThread);
        //有效期
        clickView(validPeriodText).subscribe(this::onValidPeriodClick);

    }

    @Override
    public PublishQuotePresenter getPresenter() {
        return new PublishQuotePresenter(this);
    }

    //更新商情类型
    private void refreshQuoTeType() {
        // With no type set, the label and hint keep their layout defaults.
        if (this.quoTeType != null) {
            typeText.setText(quoTeType.name);
            descriptionEdit.setHint(quoTeType.remark);
        }
    }

    //加载圈子信息
    private void refreshGroup(boolean isFirstTime) {
        // An empty or missing group list hides the whole circle row, and selectedGroup stays as it
        // was.
        if (groupInfo.groups == null || groupInfo.groups.isEmpty()) {
            circleLayout.setVisibility(View.GONE);
            return;
        }

        // On first load the first group is marked checked and selected. After the circle screen
        // returns, the first group with isCheck set is taken; if none is checked, the previous
        // selectedGroup is kept.
        if (isFirstTime) {
            GroupInfo.GroupsBean groupsBean = groupInfo.groups.get(0);
            groupsBean.isCheck = true;
            selectedGroup = groupInfo.groups.get(0);
        } else {
            for (GroupInfo.GroupsBean groupsBean : groupInfo.groups) {
                if (!groupsBean.isCheck) {
                    continue;
                }

                selectedGroup = groupsBean;
                break;
            }
        }

        Glide.with(this)
                .load(selectedGroup.image)
                .error(R.drawable.ic_default_1_1)
                .into(circleImage);
        circleText.setText(TextUtils.isEmpty(selectedGroup.title) ? "" : selectedGroup.title);
    }

    /**
     * pendingDownloads is raised here on the UI thread before each task is queued on ioExecutor,
     * and cacheImage lowers it again on the UI thread, so submit sees a non-zero count until every
     * download has finished.
     */
    public void setEditMap(List<MoreHandlerQuoTe.Image> mlist) {
        editMap = (editMap == null ? new HashMap<>() : editMap);
        for (final MoreHandlerQuoTe.Image image : mlist) {
            Runnable runnable = () -> cacheImage(image);
            pendingDownloads++;
            BaseActivity.ioExecutor.submit(runnable);
        }
    }

    //缓存编辑图片
    private void cacheImage(final MoreHandlerQuoTe.Image image) {
        // Runs on the io thread and blocks on the download; the map write and counter decrement
        // are posted back to the UI thread so both are only touched there.
        final ImageDownloader imageDownloader = ImageDownloader.getInstance();
        // A failed download gives null, which the upload skips.
        final byte[] bytes = imageDownloader.downloadPng(image.img);
        runOnUiThread(() -> {
            editMap.put(image.m_img, bytes);
            pendingDownloads--;
            Logger.log("PublisherQuoTeActivity", editMap.toString());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a request code used to launch a sub-screen from this activity.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (data == null) {
                    // do nothing

                } else {
                    final List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
                    // Exactly 3 new picks replace the list; fewer are appended. Only the element
                    // at index 3 is trimmed, so 2 existing plus 2 new gives 4, and dropping the
                    // fourth leaves 3.
                    if (selected.size() == 3) {
                        photoList.clear();
                        photoList.addAll(selected);
                    } else {
                        photoList.addAll(selected);
                    }
                    if (photoList.size() > 3) {
                        photoList.remove(3);
                    }

                    photoAdapter.setMedias(photoList);
                }
                break;

            case previewRequestCode:
                if (data == null) {
                    // do nothing
                } else {
                    // POSITION is the index of the photo deleted in the preview, counted in the
                    // same order as the list built in onPhotoClick.
                    final int position = data.getIntExtra("POSITION", 0);
                    photoList.remove(position);
                    photoAdapter.setMedias(photoList);
                }
                break;
            case CITY_BYQUOTE_INFO:
                if (data == null) {
                    return;
                }
                CityByQuoTeInfo.CityName cityName = (CityByQuoTeInfo.CityName) data.getSerializableExtra("CITY_NAME");
                addCity(cityName);
                break;

            // 17 is the request code onTypeClick uses for the type picker; a null result is
            // ignored inside applyQuoTeType.
            case 17:
                runOnUiThread(() -> applyQuoTeType(data));
                break;
            case circleRequestCode:
                if (data == null) {
                    return;
                }
                // The circle screen returns the whole group list with the new choice marked, so
                // refreshGroup(false) looks for the checked entry.
                groupInfo = (GroupInfo) data.getSerializableExtra("GROUP_INFO");
                refreshGroup(false);
                break;
            default:
                break;
        }
    }

    /**
     * Fills every form field from the loaded entry; fields that come back empty keep what init
     * already set.
     */
    @Override
    public void moreHandlerQueTeSuc(MoreHandlerQuoTe moreHandlerQuoTe) {
        if (moreHandlerQuoTe == null) {
            Logger.log("PublisherQuoTeActivity", "编辑需求返回的数据为空！");
            return;
        }

        //有效期标签
        expiredDay = moreHandlerQuoTe.expired_day;
        validPeriodText.setText(expiredDayText(expiredDay));


        // A fresh type object is built from the entry's business_type fields, so submit sends the
        // stored type unless the user picks another one.
        final QuoTeTypeList.QuoTeType type = new QuoTeTypeList.QuoTeType();
        this.quoTeType = type;
        type.type = moreHandlerQuoTe.business_type;
        type.name = moreHandlerQuoTe.business_type_txt;
        type.remark = moreHandlerQuoTe.tip_txt;
        refreshQuoTeType();
        //标题
        if (!TextUtils.isEmpty(moreHandlerQuoTe.title)) {
            titleEdit.setText(moreHandlerQuoTe.title);
        }
        //地址列表
        final List<CityByQuoTeInfo.CityName> zoneList = moreHandlerQuoTe.all_zone;
        if (zoneList != null && zoneList.size() > 0) {
            // Stored regions are appended as they are, without the duplicate check that addCity
            // performs.
            this.cityList.addAll(moreHandlerQuoTe.all_zone);
            countryAdapter.notifyDataSetChanged();
        }
        openShare = moreHandlerQuoTe.open_share;
        openCloseImage.setImageResource(openShare > 0 ? R.mipmap.ic_open : R.mipmap.ic_close);
        duoBiLayout.setVisibility(openShare > 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(moreHandlerQuoTe.gold_num)) {
            duoBiEdit.setText(moreHandlerQuoTe.gold_num);
        }

        if (!TextUtils.isEmpty(moreHandlerQuoTe.content)) {
            descriptionEdit.setText(moreHandlerQuoTe.content);
        }
        final List<MoreHandlerQuoTe.Image> mlist = moreHandlerQuoTe.images;
        if (mlist != null && mlist.size() > 0) {
            photoList.clear();
            // Each stored image becomes a LocalMedia whose compress path is m_img and whose
            // original path is img; setEditMap then downloads img and keys the bytes by that same
            // m_img.
            for (final MoreHandlerQuoTe.Image image : mlist) {
                final LocalMedia localMedia = new LocalMedia();
                localMedia.setCompressPath(image.m_img);
                localMedia.setOriginalPath(image.img);
                photoList.add(localMedia);
            }
            photoAdapter.setMedias(photoList);
            setEditMap(mlist);
        }
        contactEdit.setText(TextUtils.isEmpty(moreHandlerQuoTe.contact_name) ? "" : moreHandlerQuoTe.contact_name);
        contactTelEdit.setText(TextUtils.isEmpty(moreHandlerQuoTe.contact_tel) ? "" : moreHandlerQuoTe.contact_tel);
        autoReply = moreHandlerQuoTe.auto_reply;
        acceptOrderImage.setImageResource(autoReply == 1 ? R.mipmap.ic_open : R.mipmap.ic_close);
        // Sync state and circle come from the entry itself, not from the group list loaded in
        // create mode.
        setSyncState(moreHandlerQuoTe.is_broadcast);
        setCircleInfo(moreHandlerQuoTe.circles_info);
    }

    /**
     * Sets the type chosen in the type picker; the extra is read unchecked, so a result intent
     * without QUOTE_TYPE would fail on the name lookup.
     */
    private void applyQuoTeType(Intent data) {
        if (data == null) {
            return;
        }
        final QuoTeTypeList.QuoTeType quoTeType = (QuoTeTypeList.QuoTeType) data.getSerializableExtra("QUOTE_TYPE");
        typeText.setText(quoTeType.name);
        descriptionEdit.setHint(quoTeType.remark);
        this.quoTeType = quoTeType;
    }

    /**
     * 国家列表数据的增加移除
     */

    private void addCity(final CityByQuoTeInfo.CityName name) {
        // Duplicates are detected by comparing CN; for example, picking the same region twice
        // keeps a single entry. The add icon hides once 3 regions are selected.
        if (name == null) {
            return;
        }
        boolean isExist = false;
        for (CityByQuoTeInfo.CityName aName : cityList) {
            if (aName.CN.equals(name.CN)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            cityList.add(name);
        }
        countryAdapter.notifyDataSetChanged();
        countryImage.setVisibility(cityList.size() == 3 ? View.GONE : View.VISIBLE);
    }

    private void removeCity(int position) {
        // After a removal fewer than 3 regions remain, so the add icon is always shown again.
        cityList.remove(position);
        countryAdapter.notifyDataSetChanged();
        countryImage.setVisibility(View.VISIBLE);
    }

    private void showTextToast(final String text) {
        ToastUtil.showAppToast(text);
    }

    /**
     * Click handlers reach submit through this method, which posts the call to the UI thread.
     */
    private void submitOnUiThread() {
        runOnUiThread(() -> submit());
    }

    private void submit() {
        // The checks run in order: a missing type or blank description returns silently, pending
        // image downloads and an empty region list show a toast.
        if (quoTeType == null || TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            return;
        }
        if (pendingDownloads > 0) {
            showTextToast("图片加载中，请稍后再试！");
            return;
        }
        if (cityList == null || cityList.size() == 0) {
            showTextToast("请选择地区/国家！");
            return;
        }
        // Photos are sent as compress paths in their current order, reordering by drag included.
        final ArrayList<String> photoPaths = new ArrayList<>();
        if (photoList != null) {
            for (final LocalMedia path : photoList) {
                photoPaths.add(path.getCompressPath());
            }
        }
        // The fixed 1 is passed as it stands. The circle number is null and the sync state -1 when
        // no circle is selected; the permission is 0 when the user has no operating_info.
        presenter.publishQuote(editMap, bizInfoNo, quoTeType.type, titleEdit.getText().toString().trim(), cityList, descriptionEdit.getText().toString().trim(), 1,
                openShare, duoBiEdit.getText().toString().trim(), photoPaths, autoReply, contactEdit.getText().toString().trim(), contactTelEdit.getText().toString().trim(),
                userInfo.operating_info == null ? 0 : userInfo.operating_info.auto_reply_permission, selectedGroup == null ? null : selectedGroup.no, selectedGroup == null ? -1 : broadcastState, expiredDay);
    }

    @Override
    protected void onDestroy() {
        // Stops the submit-button validator so it no longer holds the views.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void publishQueTeSuc(BizResultInfo bizResultInfo) {
        // A result with no title is treated as no result: nothing is shown and the screen stays
        // open.
        if (bizResultInfo == null || TextUtils.isEmpty(bizResultInfo.title)) {
            return;
        }
        ToastUtil.showAppToast("< " + bizResultInfo.title + " > 发布成功！");
        finish();
        // After an edit, an event with code 24 is posted on the default EventBus; after a new
        // listing, the management web page from the result is opened.
        if (!TextUtils.isEmpty(bizInfoNo)) {
            EventBus.getDefault().post(new AllBroPageInfo("发布商情页面", null, 24));
        } else {
            // 当新增时，跳转至h5，商情管理
            final Bundle bundle = new Bundle();
            bundle.putString("URL", bizResultInfo.h5_biz_manage_url);
            NavigationUtil.startActivityWithBundle(PublisherQuoTeActivity.this, BrowserByX5Activity.class, bundle);
        }

    }

    @Override
    public void pubInfo(GroupInfo pubInfoData) {
        if (pubInfoData == null) {
            return;
        }

        groupInfo = pubInfoData;
        refreshGroup(true);
    }


    /**
     * Maps a day count to its picker label; any count other than 1, 2, 3, 7 or 30, 0 included,
     * shows the last picker entry "长期".
     */
    private String expiredDayText(int expiredDay) {
        if (expiredDay == 1) {
            return "1天";
        } else if (expiredDay == 2) {
            return "2天";
        } else if (expiredDay == 3) {
            return "3天";
        } else if (expiredDay == 7) {
            return "7天";
        } else if (expiredDay == 30) {
            return "30天";
        } else {
            return "长期";
        }
    }

    /**
     * In edit mode, builds selectedGroup from the stored circle so submit sends its number. A null
     * circle hides the row and leaves selectedGroup as it was.
     */
    private void setCircleInfo(CircleList.Circles.CirclesBean circleInfo) {
        if (circleInfo == null) {
            circleLayout.setVisibility(View.GONE);
            return;
        }
        selectedGroup = new GroupInfo.GroupsBean();
        selectedGroup.no = circleInfo.no;
        selectedGroup.image = circleInfo.avatar;
        selectedGroup.title = circleInfo.circles_name;

        Glide.with(this)
                .load(selectedGroup.image)
                .error(R.drawable.ic_default_1_1)
                .into(circleImage);
        circleText.setText(TextUtils.isEmpty(selectedGroup.title) ? "" : selectedGroup.title);

    }

    /**
     * Stores the state and sets the icon: open above 0, closed otherwise.
     */
    private void setSyncState(int broadcastState) {
        this.broadcastState = broadcastState;
        syncCircleImage.setImageResource(broadcastState > 0 ? R.mipmap.ic_open : R.mipmap.ic_close);
    }

    /**
     * Toggles between 1 and 0; any positive stored value counts as on and becomes 0.
     */
    private void onSyncToggleClick(Object o) {
        if (broadcastState > 0) {
            broadcastState = 0;
            syncCircleImage.setImageResource(R.mipmap.ic_close);
        } else {
            broadcastState = 1;
            syncCircleImage.setImageResource(R.mipmap.ic_open);
        }
    }

    /**
     * Opens the circle screen in single-select mode with the current group list; the result
     * arrives under circleRequestCode.
     */
    private void onCircleClick(Object o) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GROUP_INFO", groupInfo);
        bundle.putBoolean("IS_SUPPORT_MUL", false);
        NavigationUtil.launchActivity(PublisherQuoTeActivity.this, CircleActivity.class, bundle, circleRequestCode);
    }

    /**
     * Toggles sharing between 1 and 0, showing or hiding the amount row to match.
     */
    private void onOpenCloseClick(Object o) {
        if (openShare > 0) {
            openCloseImage.setImageResource(R.mipmap.ic_close);
            duoBiLayout.setVisibility(View.GONE);
            openShare = 0;
        } else {
            openCloseImage.setImageResource(R.mipmap.ic_open);
            duoBiLayout.setVisibility(View.VISIBLE);
            openShare = 1;
        }
    }

    /**
     * Switches between 2 (off) and 1 (on).
     */
    private void onAcceptOrderClick(Object o) {
        if (autoReply == 2) {
            acceptOrderImage.setImageResource(R.mipmap.ic_open);
            autoReply = 1;
        } else if (autoReply == 1) {
            acceptOrderImage.setImageResource(R.mipmap.ic_close);
            autoReply = 2;
        }
    }

    /**
     * Goes through submitOnUiThread rather than calling submit directly.
     */
    private void onSubmitClick(Object o) {
        submitOnUiThread();
    }

    /**
     * Ignored once 3 regions are selected, in step with the add icon being hidden.
     */
    private void onCountryClick(Object o) {
        if (cityList.size() < 3)
            NavigationUtil.launchActivity(PublisherQuoTeActivity.this, PleaseCheckCityActivity.class, null, CITY_BYQUOTE_INFO);
    }

    /**
     * Opens the type picker in publish mode; the result comes back under request code 17.
     */
    private void onTypeClick(Object o) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("CHECK_QUO_TE", MarketPageType.PUBLISH_PAGE_IN);
        NavigationUtil.launchActivity(PublisherQuoTeActivity.this, CheckQuoTeActivity.class, bundle, 17);
    }

    /**
     * The rules page URL is read from the cached token info when the link is tapped.
     */
    private void onRuleClick(Object o) {
        final Bundle bundle = new Bundle();
        bundle.putString("URL",
                TokenService.getInstance().getCachedTokenInfo().constant.h5_agreement_url);
        NavigationUtil.startActivityWithBundle(PublisherQuoTeActivity.this, BrowserByX5Activity.class, bundle);
    }

    //有效期点击
    private void onValidPeriodClick(Object o) {
        // @formatter:off
        final OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onValidPeriodSelected(options1, options2, options3, v))
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("有效期")
                .setTitleColor(getResources().getColor(R.color.main_black_color))
                .setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(20)
                .build();
        // @formatter:on
        pickerView.setPicker(Arrays.asList(validPeriods));
        // The picker has one column built from validPeriods, so only options1 matters in the
        // selection callback.
        pickerView.show();

    }

    /**
     * options1 indexes validPeriods; for example, index 3 gives "7天" and expiredDay 7, while index
     * 5 gives "长期" and expiredDay 0.
     */
    private void onValidPeriodSelected(int options1, int options2, int options3, View v) {
        String selectedPeriod = validPeriods[options1];
        expiredDay = parseExpiredDay(selectedPeriod);
        validPeriodText.setText(selectedPeriod);
    }

}
