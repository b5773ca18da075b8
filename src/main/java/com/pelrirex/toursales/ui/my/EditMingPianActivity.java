/*
 * An Android screen for editing the user's business card profile. init starts the presenter loads,
 * and presenter callbacks (getMyMessageSuccess, receptionTag, getBusinessTag, upload, delete,
 * addUserInfoSuc) fill the form, tag lists and intro image grid. EventBus subscribers react to
 * picker-permission results (PermissionInfo), tag selections (EditCarEvent) and SendAuth login
 * responses. Several pieces of state are shared across these paths: localImages (the grid's
 * backing list, ending in an "add" placeholder), selectedImagePaths (an upload queue drained one
 * image at a time), headerImageBytes, and submitPending, which decides whether a successful save
 * closes the screen. submit reads every field and sends them through presenter.submitUserInfo.
 */
package com.pelrirex.toursales.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;
import lib.common.util.log.Logger;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.basemodule.model.PermissionInfo;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.SelectTagDialog;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.account.view.CityPickerViewData;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.my.adapter.FilterSelectAdapter;
import com.pelrirex.toursales.ui.my.adapter.ReleaseImageAdapter;
import com.pelrirex.toursales.ui.my.card.ProfilePresenter;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.EditCarEvent;
import com.pelrirex.toursales.ui.my.view.MyInfoView;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.util.PermissionChecker;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements the MyInfoView callbacks the ProfilePresenter uses to hand back load, upload, delete
 * and save results.
 */
public class EditMingPianActivity extends WithTokenBaseTitleBarActivity<ProfilePresenter> implements MyInfoView {
    private CircleImageView headerImage;
    private RelativeLayout headerLayout;
    private RelativeLayout workLayout;
    private WithClearEditText nameEdit;
    private WithClearEditText jobIntroEdit;
    private WithClearEditText addressEdit;
    private WithClearEditText weChatEdit;
    private WithClearEditText qqEdit;
    private WithClearEditText emailEdit;
    private WithClearEditText faxEdit;
    private TextView workText;
    private TextView nameAuthText;
    private TextView authStatusText;
    private TextView jobIntroCount;
    private RecyclerView mpTagRecycler;
    private RecyclerView skdTagList;
    private ScrollView scrollView;
    /**
     * Stays null until getMyMessageSuccess runs; onZhiYeAuthClicked and submit return early while
     * it is null.
     */
    private User.UserInfo userInfo;
    /**
     * Backing list of imageAdapter. Its last entry is the "add" placeholder whenever the grid
     * holds fewer than 9 images, and the list is trimmed to 9 entries after every insert.
     */
    private ArrayList<LocalMedia> localImages;
    /**
     * Built only from the server's intro_info in getMyMessageSuccess, then prepended to
     * localImages.
     */
    private ArrayList<LocalMedia> introImages;
    private ReleaseImageAdapter imageAdapter;
    /**
     * 0x11 is 17, the value handled by case 17 in onActivityResult for the multi-image picker.
     */
    private final int albumRequestCode = 0x11;
    private SelectTagDialog tagDialog;
    /**
     * getBusinessTag checks this title to decide which of the two dialog kinds gets the loaded
     * tags.
     */
    private String tagDialogTitle;
    /**
     * JPEG bytes of the avatar last loaded through loadHeaderImage, sent with submitUserInfo.
     * getMyMessageSuccess loads the avatar with Glide directly, so this stays null until the user
     * picks a new image or updateHeaderAndNickName runs.
     */
    private byte[] headerImageBytes;

    /**
     * Set by the save button so that the next successful addUserInfoSuc closes the screen instead
     * of only broadcasting the update.
     */
    private boolean submitPending;

    /**
     * Top-level picker entries parsed from the asset file. cityNames.get(i) and
     * cityAreaNames.get(i) hold the second- and third-level names for entry i, in the same order.
     */
    private List<CityPickerViewData> cityList = new ArrayList<>();
    final ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    final ArrayList<ArrayList<ArrayList<String>>> cityAreaNames = new ArrayList<>();
    /**
     * Only index 1 is written, by onCityPicked. While it is empty, submit falls back to
     * userInfo.zone_id.
     */
    final String[] cityCodes = new String[]{"", ""};

    /**
     * Queue of compressed paths waiting to upload. Only the head is uploaded, and
     * replaceUploadedImage removes it before starting the next one.
     */
    final ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Business tags shown in mpTagRecycler. getMyMessageSuccess replaces the list with the
     * server's, and dialog selections and EditCarEvent append to it. The adapter holds this same
     * list, so removals show up directly.
     */
    private List<BusinessList.BusinessInfo> ywTags = new ArrayList<>();
    /**
     * Copy of the reception tags currently displayed. submit sends their names, and getBusinessTag
     * passes them to the dialog as the current selection.
     */
    final List<BusinessList.BusinessInfo> skdTags = new ArrayList<>();
    private WithClearEditText nickNameEdit;

    @Override
    public void updateHeaderAndNickName(String url, String nickName) {
        // Going through loadHeaderImage also refreshes headerImageBytes, so a later submit sends
        // this avatar.
        loadHeaderImage(url);
        nickNameEdit.setText(nickName);
    }

    @Override
    public void addUserInfoSuc(TypeConverInfo info) {
        // A null result is ignored, so the screen stays open and no update event is posted.
        if (info != null) {
            // Only a save started from the title bar closes the screen; other successful calls
            // just post UpdateMyInfoEvent so listeners reload profile data.
            if(submitPending){
                finish();
            }
            EventBus.getDefault().post(new UpdateMyInfoEvent());
        }
    }

    @Subscribe
    public void weChatLogin(SendAuth.Resp event) {
        // Only a non-empty auth code is forwarded, starting the presenter's account-connect
        // request.
        if (event != null && !TextUtils.isEmpty(event.code)) {
            presenter.loadMemberConnect(event.code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the single avatar pick started in checkLocalImage type 2; 17 is albumRequestCode
        // from the type 3 multi-pick.
        switch (requestCode) {
            case 188:
                if (data == null)
                    break;
                List<LocalMedia> list2 = PictureSelector.obtainMultipleResult(data);
                // The avatar picker allows exactly one image, so the first result is used. Its
                // compressed path is loaded and converted into headerImageBytes.
                loadHeaderImage(list2.get(0).getCompressPath());
                break;
            case 17:
                if (data != null) {
                    List<LocalMedia> imgList = PictureSelector.obtainMultipleResult(data);
                    // The queue is replaced with this pick and only its head is uploaded here. For
                    // example, after picking p0, p1 and p2, p0 uploads first; each upload callback
                    // then removes the head and starts the next, ending after p2.
                    selectedImagePaths.clear();
                    for (LocalMedia media : imgList) {
                        selectedImagePaths.add(media.getCompressPath());
                    }
                    if(selectedImagePaths.size()>0){
                        presenter.uploadImage(selectedImagePaths.get(0));
                    }
                }
                break;
        }
    }

    @Override
    public void init() {
        nickNameEdit = (WithClearEditText) findView(R.id.etNickName);
        scrollView = (ScrollView) findView(R.id.scrollView);
        headerLayout = (RelativeLayout) findView(R.id.rlHeader);
        headerImage = (CircleImageView) findView(R.id.ivHeader);
        nameEdit = (WithClearEditText) findView(R.id.etName);
        nameAuthText = (TextView) findView(R.id.tvHPName);
        addressEdit = (WithClearEditText) findView(R.id.etAddress);
        weChatEdit = (WithClearEditText) findView(R.id.etWeChat);
        qqEdit = (WithClearEditText) findView(R.id.etQQ);
        emailEdit = (WithClearEditText) findView(R.id.etEmail);
        faxEdit = (WithClearEditText) findView(R.id.etFax);
        workLayout = (RelativeLayout) findView(R.id.rlWork);
        workText = (TextView) findView(R.id.tvWork);
        authStatusText = (TextView) findView(R.id.tvZhiYeTxt);
        jobIntroCount = (TextView) findView(R.id.tvInputLength);
        mpTagRecycler = (RecyclerView) findView(R.id.rvMPTag);
        skdTagList = (RecyclerView) findView(R.id.rvSKDTag);

        // The city lists must be filled before showCityPicker hands cityList and cityNames to the
        // picker.
        runOnUiThread(() -> loadCityData());

        PermissionChecker permissionChecker = new PermissionChecker(EditMingPianActivity.this);

        jobIntroEdit = (WithClearEditText) findView(R.id.etJobIntro);
        RecyclerView imageLists = (RecyclerView) findView(R.id.rvIntroImgs);
        // The intro image grid shows 3 images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageLists.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        localImages = new ArrayList<>();

        // Seeds the grid with only the "add" placeholder; the adapter and click handler tell it
        // apart by its compress path. delete and replaceUploadedImage rely on it staying last.
        LocalMedia localMedia = new LocalMedia();
        localMedia.setCompressPath("add");
        localImages.add(localMedia);
        imageAdapter = new ReleaseImageAdapter(localImages);
        imageLists.setAdapter(imageAdapter);

        // 获取用户信息
        presenter.loadMyMessage();
        presenter.loadReceptionTag();
    }


    /**
     * Returns the field's text with surrounding whitespace trimmed, so a field holding only spaces
     * counts as empty in submit.
     */
    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        clickView(findView(R.id.ivLWADelete)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Closing the import banner only hides it for this screen instance.
                findView(R.id.rlLWA).setVisibility(View.GONE);
            }
        });
        clickView(findView(R.id.tvLWAImport)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The resulting login response arrives through the weChatLogin subscriber.
                presenter.requestWechatAuth();
            }
        });

        clickView(headerLayout).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Type 2 selects the single, square-cropped avatar branch in checkLocalImage.
                checkCameraPermissions(2, "");
            }
        });
        clickView(findView(R.id.rlZhiYeMsg)).subscribe(o -> onZhiYeAuthClicked(o));

        clickView(workLayout).subscribe(o -> showCityPicker(o));
        clickView(findView(R.id.tvAddMPTag)).subscribe(o -> showYeWuTagDialog(o));
        clickView(findView(R.id.tvAddSKDTag)).subscribe(o -> showSkdTagDialog(o));
        // onIntroTouch returns false, so the EditText still receives the touch and opens normally
        // while the delayed scroll runs.
        jobIntroEdit.setOnTouchListener((view, motionEvent) -> onIntroTouch(view, motionEvent));
        if (imageAdapter != null) {
            imageAdapter.setOnImageActionListener(new ReleaseImageAdapter.OnImageActionListener() {
                @Override
                public void onImageClick(LocalMedia image, int position) {
                    // The placeholder tile opens the multi-image picker (type 3); any real image
                    // opens the full-screen preview.
                    if ("add".equals(image.getCompressPath())) {
                        checkCameraPermissions(3, "");
                    } else {
                        // The preview list skips the placeholder. Because the placeholder is
                        // always last, position indexes the same image in this filtered list.
                        ArrayList<String> viewPageImages = new ArrayList<>();
                        for (LocalMedia imageDetail : localImages) {
                            if (!"add".equals(imageDetail.getCompressPath()))
                                viewPageImages.add(imageDetail.getCompressPath());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("IMAGE_LIST", viewPageImages);
                        bundle.putInt("POSITION", position);
                        bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
                        bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
                        NavigationUtil.launchActivity(EditMingPianActivity.this,
                                PicturePreviewActivity.class, bundle, 0);
                    }

                }

                @Override
                public void onImageDelete(LocalMedia image, int position) {
                    DialogHelper.showYesNo(EditMingPianActivity.this,
                            "确定要删除图片",
                            new RemindDialog.RemindListener() {
                                @Override
                                public void onConfirm() {
                                    // The server id set from intro_info or upload is sent for
                                    // deletion; the presenter reports back through
                                    // delete(position).
                                    presenter.deleteItem("" + image.getId(), position);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });
        }


        jobIntroEdit.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Once the text reaches 100 characters (length above 99), every further change
                // shows the limit toast. The counter always shows the current length, e.g. 42
                // characters gives "42/100".
                if (s.length() > 99) {
                    ToastUtil.showAppToast("最多只能输入100个文字哦！");
                }
                jobIntroCount.setText(s.length() + "/100");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    private void scrollToBottomDelayed() {
        // Waits 500 ms, then scrolls on the main thread; bindToLifecycle ties the timer to this
        // activity's lifecycle.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aLong -> {
                    scrollToBottom(aLong);
                });
    }

    private void loadCityData() {
        // parseCityJson returns an empty list if the asset cannot be parsed, in which case the
        // loop adds nothing and the picker has no entries.
        String cityFile = CommonUtils.readAssetFile(EditMingPianActivity.this, "BRCity.json");
        cityList = parseCityJson(cityFile);
        for (int i = 0; i < cityList.size(); i++) {
            final ArrayList<String> cities = new ArrayList<>();
            final ArrayList<ArrayList<String>> areas = new ArrayList<>();
            // For each top-level entry i, collects its second-level names into cities and each of
            // their third-level names into areas, keeping indexes aligned with cityList.
            for (int j = 0; j < cityList.get(i).getCityList().size(); j++) {
                cities.add(cityList.get(i).getCityList().get(j).getName());
                ArrayList<String> city_AreaList = new ArrayList<>();
                for (int k = 0; k < cityList.get(i).getCityList().get(j).getAreaList().size(); k++) {
                    city_AreaList.add(cityList.get(i).getCityList().get(j).getAreaList().get(k).getName());
                }
                areas.add(city_AreaList);
            }
            cityNames.add(cities);
            cityAreaNames.add(areas);
        }
    }

    private boolean onIntroTouch(View view, MotionEvent motionEvent) {
        scrollToBottomDelayed();
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Subscribe
    public void checkLocalImage(PermissionInfo info) {
        if (info != null) {
            // Type 2 is the avatar: one image, square 1:1 crop with a circular dim layer, result
            // code 188.
            if (info.getType() == 2) {
                PictureSelector.create(EditMingPianActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageLoaderEngine.getInstance())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(1)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)
                        .setOutputCameraPath("/TourSales")
                        .withAspectRatio(1, 1)
                        .compress(true)
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .enableCrop(true)
                        .forResult(188);
            } else if (info.getType() == 3) {
                // The count includes the placeholder, so maxSelectNum works out to 10 minus the
                // list size. For example, 4 images plus the placeholder (size 5) allow 5 more,
                // reaching 9; an empty grid (size 1) allows 9.
                int canSelectCount = localImages.size();
                PictureSelector.create(EditMingPianActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageLoaderEngine.getInstance())
                        .maxSelectNum(9 - canSelectCount + 1)
                        .minSelectNum(1)
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .imageFormat(".png")// 拍照保存图片格式后缀
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .compress(true)// 是否压缩
                        .forResult(albumRequestCode);
            }
        }
    }

    private void showYeWuTagDialog(Object o) {
        tagDialogTitle = "添加业务标签";
        // The request uses only the first type from the repository's type list and is skipped if
        // that list is empty. The reply reaches getBusinessTag, which routes it to
        // addBusinessTagGroup because this title lacks "收客单标签".
        TypeListInfo typeListInfo = UserRepository.getInstance().getTypeListInfo();
        if (!typeListInfo.items.isEmpty()) {
            presenter.loadBusinessTagList(typeListInfo.items.get(0).type);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // tagDialog and tagDialogTitle are replaced on every open, so getBusinessTag always feeds
        // the most recently opened dialog.
        tagDialog = new SelectTagDialog(tagDialogTitle, presenter);
        tagDialog.show(fragmentManager, "SelectTagDialog");
        tagDialog.setListener(new SelectTagDialog.TagSelectListener() {
            public void onSelected(List<BusinessList.BusinessInfo> businessInfos) {
                if (businessInfos != null && businessInfos.size() > 0) {
                    // Selected tags are appended to ywTags, and the recycler is rebuilt even when
                    // nothing was selected.
                    ywTags.addAll(businessInfos);
                }
                initYWRecycleView();
            }

            public void onSelectedNameList(List<String> stringList) {
            }
        });
    }

    private void showSkdTagDialog(Object o) {
        tagDialogTitle = "添加收客单标签";
        presenter.loadBusinessTags();
        FragmentManager fragmentManager = getSupportFragmentManager();
        tagDialog = new SelectTagDialog(tagDialogTitle, presenter);
        tagDialog.show(fragmentManager, "SelectTagDialog");
        tagDialog.setListener(new SelectTagDialog.TagSelectListener() {

            public void onSelected(List<BusinessList.BusinessInfo> businessInfos) {
                if (businessInfos != null && businessInfos.size() > 0) {
                    // With 3 or more tags the add button is hidden; with 1 or 2 it stays visible.
                    // An empty selection leaves the list and button unchanged.
                    if (businessInfos.size() > 2) {
                        findView(R.id.tvAddSKDTag).setVisibility(View.GONE);
                    } else {
                        findView(R.id.tvAddSKDTag).setVisibility(View.VISIBLE);
                    }

                    // Only names are kept; initSKDRecycleView rebuilds BusinessInfo objects from
                    // the names, so any other fields from the dialog are not carried over.
                    List<String> skdTagList = new ArrayList<>();
                    for (BusinessList.BusinessInfo businessInfo : businessInfos) {
                        skdTagList.add(businessInfo.name);
                    }
                    initSKDRecycleView(skdTagList);
                }

            }

            public void onSelectedNameList(List<String> stringList) {
                if (stringList != null && stringList.size() > 0) {
                    if (stringList.size() > 2) {
                        findView(R.id.tvAddSKDTag).setVisibility(View.GONE);
                    } else {
                        findView(R.id.tvAddSKDTag).setVisibility(View.VISIBLE);
                    }

                    initSKDRecycleView(stringList);
                }
            }
        });
    }

    private void onZhiYeAuthClicked(Object o) {
        if (userInfo == null) {
            return;
        }
        // Default or refused status opens the first step of the authentication flow; in-review and
        // every other status open the status screen.
        if (userInfo.is_auth == AuthStatus.AUTH_DEFAULT.getType()
                || userInfo.is_auth == AuthStatus.AUTH_REFUSE.getType()) {
            NavigationUtil.startActivity(EditMingPianActivity.this, ZhiYeAuthFirstActivity.class);
        } else if (userInfo.is_auth == AuthStatus.AUTHING.getType()) {
            NavigationUtil.startActivity(EditMingPianActivity.this, ZhiYeAuthStatusActivity.class);
        } else {
            NavigationUtil.startActivity(EditMingPianActivity.this, ZhiYeAuthStatusActivity.class);
        }
    }

    private void showCityPicker(Object o) {
        // Builds a two-level picker: top-level entries and their second-level names. The third
        // lists are not passed, so only options1 and option2 select anything.
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            onCityPicked(options1, option2, options3, v);
        })
                .setCancelColor(this.getResources().getColor(R.color.color_999))
                .setSubmitColor(this.getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("工作地区")
                .setTitleColor(this.getResources().getColor(R.color.main_black_color))
                .setDividerColor(this.getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(this.getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(20);

        OptionsPickerView pvOptions = builder.build();

        pvOptions.setPicker(cityList, cityNames);
        pvOptions.show();
    }


    private void onCityPicked(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        String city = (cityList.size() > 0 ? cityList.get(options1).getPickerViewText() : "")
                +
                ((cityNames.size() > 0 && cityNames.get(options1).size() > 0) ? cityNames.get(options1).get(option2) : "");
        // Stores the chosen second-level code; submit then sends it instead of userInfo.zone_id.
        cityCodes[1] = cityList.get(options1).getCityList().get(option2).getCode();
        workText.setText("" + city);
    }

    private void onSaveClicked(View view) {
        submit();
        // Makes the next successful addUserInfoSuc close the screen.
        submitPending = true;
    }

    private void onBackClicked(View view) {
        finish();
        // Posting after finish still notifies subscribers that profile data may have changed.
        EventBus.getDefault().post(new UpdateMyInfoEvent());
    }

    public void initYWRecycleView() {
        // Tags flow in rows from the left and wrap onto new lines.
        FlexboxLayoutManager taltol1 = new FlexboxLayoutManager(this);
        taltol1.setFlexWrap(FlexWrap.WRAP);
        taltol1.setFlexDirection(FlexDirection.ROW);
        taltol1.setAlignItems(AlignItems.STRETCH);
        taltol1.setJustifyContent(JustifyContent.FLEX_START);
        mpTagRecycler.setLayoutManager(taltol1);
        mpTagRecycler.setClipToPadding(false);

        // The adapter is given ywTags itself (mode 1), so removeYwTag changing ywTags changes what
        // the adapter shows.
        FilterSelectAdapter filterSelectAdapter = new FilterSelectAdapter(this, ywTags, 1);
        mpTagRecycler.setAdapter(filterSelectAdapter);
        filterSelectAdapter.setListener((postion, o) -> removeYwTag(filterSelectAdapter, postion, o));
    }

    public void initSKDRecycleView(List<String> skdList) {

        FlexboxLayoutManager taltol = new FlexboxLayoutManager(this);
        taltol.setFlexWrap(FlexWrap.WRAP);
        taltol.setFlexDirection(FlexDirection.ROW);
        taltol.setAlignItems(AlignItems.STRETCH);
        taltol.setJustifyContent(JustifyContent.FLEX_START);
        skdTagList.setLayoutManager(taltol);
        skdTagList.setClipToPadding(false);

        // Each call builds a new list from the names and copies it into skdTags, so skdTags always
        // matches the displayed tags.
        List<BusinessList.BusinessInfo> skdListTags = new ArrayList<>();
        for (String str : skdList) {
            skdListTags.add(new BusinessList.BusinessInfo(str));
        }

        FilterSelectAdapter filterSelectAdapter = new FilterSelectAdapter(this, skdListTags, 2);
        skdTagList.setAdapter(filterSelectAdapter);
        skdTags.clear();
        skdTags.addAll(skdListTags);

        filterSelectAdapter.setListener((index, o) -> removeSkdTag(skdListTags, filterSelectAdapter, index, o));
    }

    private void removeSkdTag(List<BusinessList.BusinessInfo> skdListTags, FilterSelectAdapter filterSelectAdapter, int index, BusinessList.BusinessInfo o) {
        // After removing the tag, skdTags is resynced and the add button is shown again.
        skdListTags.remove(o);
        filterSelectAdapter.notifyDataSetChanged();
        findView(R.id.tvAddSKDTag).setVisibility(View.VISIBLE);
        skdTags.clear();
        skdTags.addAll(skdListTags);
    }

    private void removeYwTag(FilterSelectAdapter adapter, int position, BusinessList.BusinessInfo info) {
        // ywTags is the adapter's own list, so removing from it and notifying is enough.
        ywTags.remove(info);
        adapter.notifyDataSetChanged();

    }

    @Subscribe
    public void YeWuTagInfo(EditCarEvent event) {
        if (event != null) {
            if (event.type == 1) {
                if (event.infos != null && event.infos.size() > 0) {
                    List<BusinessList.BusinessInfo> businessInfos = new ArrayList<>();
                    for (SelectTagDialog.BusinessTagInfo info : event.infos) {
                        if (info.items.size() > 0) {
                            for (BusinessList.BusinessInfo tagInfo : info.items) {
                                if (tagInfo.isChecked) {
                                    businessInfos.add(tagInfo);
                                }
                            }
                        }
                    }

                    ywTags.addAll(businessInfos);
                    initYWRecycleView();

                }

            } else {
                if (event.list != null && event.list.size() > 0) {
                    if (event.list.size() > 2) {
                        findView(R.id.tvAddSKDTag).setVisibility(View.GONE);
                    } else {
                        findView(R.id.tvAddSKDTag).setVisibility(View.VISIBLE);
                    }
                    initSKDRecycleView(event.list);
                }

            }
        }
    }

    @Override
    public void receptionTag(Impression bean) {
        // Converts the server's reception impressions to names; 3 or more hide the add button. An
        // empty list still rebuilds the recycler, empty.
        List<String> skdTagList = new ArrayList<>();
        for (Impression.ImpressionBean tag : bean.items) {
            skdTagList.add(tag.impress);
        }
        if (skdTagList.size() > 2) {
            findView(R.id.tvAddSKDTag).setVisibility(View.GONE);
        } else {
            findView(R.id.tvAddSKDTag).setVisibility(View.VISIBLE);
        }

        initSKDRecycleView(skdTagList);

    }

    @Override
    public void receptionOpenAuthSuc(TypeConverInfo info) {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // The title slot shows the save label and acts as the save button through its click
        // listener.
        titleBar.setRightText("编辑名片");
        titleBar.setTitleVisible(true);
        titleBar.setTitle("保存");
        titleBar.setTitleClickListener(view -> onSaveClicked(view));
        titleBar.setLeftClickListener(view -> onBackClicked(view));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_ming_pian;
    }

    @Override
    public ProfilePresenter getPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Back also posts UpdateMyInfoEvent so listeners can refresh.
        super.onBackPressed();
        EventBus.getDefault().post(new UpdateMyInfoEvent());
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void getMyMessageSuccess(MyMessageInfo myMessageInfo) {
        // Stores the loaded profile for submit and onZhiYeAuthClicked; the same info is also
        // pushed to UserRepository at the end.
        userInfo = myMessageInfo.info;
        Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.default_header_b).into(headerImage);
        nickNameEdit.setText(myMessageInfo.info.nick_name);

        // 名片认证状态
        if (userInfo.certificate != null) {
            if (userInfo.certificate.card != null && userInfo.certificate.cert != null) {
                if (userInfo.certificate.card.status == AuthStatus.AUTHING.getType()
                        || (userInfo.certificate.cert.status == AuthStatus.AUTHING.getType())) {
                    nameAuthText.setText("审核中");
                    nameAuthText.setBackgroundResource(R.drawable.shape_orange_ff8132);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // Every branch fills the real name with the same 8-character cap; only the
                    // badge and enabled state differ.
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(false);
                } else if (userInfo.certificate.card.status == AuthStatus.AUTHED.getType()
                        || (userInfo.certificate.cert.status == AuthStatus.AUTHED.getType())) {
                    nameAuthText.setText("已认证");
                    nameAuthText.setBackgroundResource(R.drawable.shape_blue);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(false);
                } else {
                    nameAuthText.setText("");
                    nameAuthText.setBackgroundResource(R.color.white);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(true);
                }
            } else if (userInfo.certificate.card != null) {
                if (userInfo.certificate.card.status == AuthStatus.AUTHING.getType()) {
                    nameAuthText.setText("审核中");
                    nameAuthText.setBackgroundResource(R.drawable.shape_orange_ff8132);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(false);
                } else if (userInfo.certificate.card.status == AuthStatus.AUTHED.getType()) {
                    nameAuthText.setText("已认证");
                    nameAuthText.setBackgroundResource(R.drawable.shape_blue);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(false);
                } else {
                    nameAuthText.setText("");
                    nameAuthText.setBackgroundResource(R.color.white);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(true);
                }
            } else if (userInfo.certificate.cert != null) {
                if (userInfo.certificate.cert.status == AuthStatus.AUTHING.getType()
                        || (userInfo.certificate.cert.status == AuthStatus.AUTHED.getType())) {
                    if (userInfo.certificate.cert.status == AuthStatus.AUTHING.getType()) {
                        nameAuthText.setText("审核中");
                        nameAuthText.setBackgroundResource(R.drawable.shape_orange_ff8132);
                    } else {
                        nameAuthText.setText("已认证");
                        nameAuthText.setBackgroundResource(R.drawable.shape_blue);
                    }

                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(false);
                } else {
                    nameAuthText.setText("");
                    nameAuthText.setBackgroundResource(R.color.white);
                    nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black, 0);
                    CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                    nameEdit.setEnabled(true);
                }
            } else {
                nameAuthText.setText("");
                nameAuthText.setBackgroundResource(R.color.white);
                nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black, 0);
                CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
                nameEdit.setEnabled(true);
            }
        } else {
            nameAuthText.setText("");
            nameAuthText.setBackgroundResource(R.color.white);
            nameAuthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black, 0);
            CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
            nameEdit.setEnabled(true);
        }

        // The work area label is filled only when both parts are present, and cityCodes stays
        // empty, so submit keeps userInfo.zone_id unless the picker is used.
        if (userInfo.prov_cn != null && userInfo.zone_cn != null)
            workText.setText(userInfo.prov_cn + " " + userInfo.zone_cn);
        // Same status mapping as onZhiYeAuthClicked: default or refused, in review, and everything
        // else.
        if (myMessageInfo.info.is_auth == AuthStatus.AUTH_DEFAULT.getType()
                || myMessageInfo.info.is_auth == AuthStatus.AUTH_REFUSE.getType()) {
            authStatusText.setText("未认证，前往认证");
        } else if (myMessageInfo.info.is_auth == AuthStatus.AUTHING.getType()) {
            authStatusText.setText("审核中，点击查看");
        } else {
            authStatusText.setText("已认证");
        }
        addressEdit.setText(userInfo.address);
        weChatEdit.setText(userInfo.weixin);
        qqEdit.setText(userInfo.qq);
        emailEdit.setText(userInfo.email);
        faxEdit.setText(userInfo.fax);
        if(myMessageInfo.info.tag.size()>0){
            // ywTags now refers to the server's list, which initYWRecycleView hands to the new
            // adapter; later appends and removals edit that list.
            ywTags = myMessageInfo.info.tag;
            initYWRecycleView();
        }

        // The counter is set only for a non-empty intro; the intro text itself is filled with a
        // 100-character cap.
        if (!TextUtils.isEmpty(myMessageInfo.info.jobs_intro)) {
            jobIntroCount.setText(myMessageInfo.info.jobs_intro.length() + "/100");
        }
        CommonUtils.setTextWithMaxLength(jobIntroEdit, myMessageInfo.info.jobs_intro, 100);
        if (myMessageInfo.intro_info != null) {
            if (!myMessageInfo.intro_info.isEmpty()) {
                introImages = new ArrayList<>();
                for (int i = 0; i < myMessageInfo.intro_info.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setCompressPath(myMessageInfo.intro_info.get(i).img);
                    // The id is parsed as a long so that deleteItem can later send it back.
                    localMedia.setId(Long.parseLong(myMessageInfo.intro_info.get(i).id));
                    introImages.add(localMedia);
                }
            }
            if (introImages != null) {
                // Server images go ahead of the placeholder. With 9 server images the list holds
                // 10 entries, and removing index 9 drops the placeholder, leaving a full grid with
                // no add tile.
                localImages.addAll(0, introImages);
            }
            if (localImages.size() > 9) {
                localImages.remove(9);
            }
            imageAdapter.notifyDataSetChanged();
        }
        UserRepository.getInstance().setUserInfo(myMessageInfo.info);
    }

    @Override
    public void getBusinessTag(BusinessList businessList) {
        if (tagDialog != null) {
            // The reception tag dialog gets the loaded tags plus an extra "自定义" entry with type
            // 9999, along with the current skdTags as its selection. The business dialog receives
            // the items as a tag group.
            if (tagDialogTitle.contains("收客单标签")) {
                List<BusinessList.BusinessInfo> infos = new ArrayList<>(businessList.items);
                BusinessList.BusinessInfo info = new BusinessList.BusinessInfo();
                info.name = "自定义";
                info.type = 9999;
                infos.add(info);
                tagDialog.setupSkdList(infos, skdTags);
            } else {
                tagDialog.addBusinessTagGroup(businessList.items);
            }
        }
    }

    @Override
    public void upload(MicroBlogUpImage microBlogUp) {
        // localImages and imageAdapter are changed only on the UI thread.
        runOnUiThread(() -> replaceUploadedImage(microBlogUp));
    }

    private void replaceUploadedImage(MicroBlogUpImage microBlogUp) {
        // Drops the path that just finished uploading from the head of the queue.
        selectedImagePaths.remove(0);

        // Removes the trailing placeholder, appends the uploaded image with its server id, then
        // re-adds the placeholder. For example, [a, add] becomes [a, new, add].
        localImages.remove(localImages.size() - 1);

        LocalMedia localMedia = new LocalMedia();
        localMedia.setCompressPath(microBlogUp.image_b);
        localMedia.setId(Long.parseLong(microBlogUp.image_id));
        localImages.add(localMedia);

        LocalMedia localMedia2 = new LocalMedia();
        localMedia2.setCompressPath("add");
        localImages.add(localImages.size(), localMedia2);

        // Enforces the 9 cap. With 8 images, [8 images, new, add] has 10 entries, and removing
        // index 9 drops the placeholder, so the grid is full.
        if (localImages.size() > 9) {
            localImages.remove(9);
        }
        imageAdapter.notifyDataSetChanged();

        // Starts the next queued upload, so the picked images upload one after another.
        if (selectedImagePaths.size() > 0) {
            presenter.uploadImage(selectedImagePaths.get(0));
        }
    }


    @Override
    public void delete(int position) {
        // A full grid has no placeholder, so one is appended before removing. For example, 9
        // images become 10 entries; removing position 3 leaves 8 images plus the add tile.
        int size = localImages.size();
        if (!"add".equals(localImages.get(size - 1).getCompressPath())) {
            LocalMedia localMedia2 = new LocalMedia();
            localMedia2.setCompressPath("add");
            localImages.add(localMedia2);
        }
        localImages.remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    public void submit() {
        // Real name and nickname must be non-empty after trimming; otherwise a toast is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(getEditText(nameEdit))) {
            ToastUtil.showAppToast("真实姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(getEditText(nickNameEdit))) {
            ToastUtil.showAppToast("昵称不能为空");
            return;
        }

        ArrayList<String> yewuTags = new ArrayList<>();
        ArrayList<String> skdTagStr = new ArrayList<>();
        // Each business tag is sent as its type when that is nonzero, otherwise as its id.
        for (BusinessList.BusinessInfo yw : ywTags) {
            int type = yw.type;
            if (type != 0) {
                yewuTags.add(String.valueOf(type));
            } else {
                yewuTags.add(String.valueOf(yw.id));
            }
        }

        for (BusinessList.BusinessInfo yw : skdTags) {
           skdTagStr.add(String.valueOf(yw.name));
        }


        // Without loaded profile data there is no sex or zone to send, so the save is dropped
        // silently.
        if (userInfo == null) {
            return;
        }

        // A code chosen in the picker takes precedence; otherwise the profile's existing zone_id
        // is kept. Both calls pass the same remaining fields.
        if (!TextUtils.isEmpty(cityCodes[1])) {
            presenter.submitUserInfo(headerImageBytes, getEditText(nameEdit),
                    userInfo.sex, cityCodes[1], getEditText(jobIntroEdit),
                    getEditText(addressEdit), getEditText(weChatEdit),
                    getEditText(qqEdit), getEditText(emailEdit),
                    getEditText(faxEdit), yewuTags,skdTagStr,nickNameEdit.getText().toString().trim());
        } else {
            presenter.submitUserInfo(headerImageBytes, nameEdit.getText().toString().trim(),
                    userInfo.sex, userInfo.zone_id, getEditText(jobIntroEdit),
                    getEditText(addressEdit), getEditText(weChatEdit),
                    getEditText(qqEdit), getEditText(emailEdit),
                    getEditText(faxEdit), yewuTags,skdTagStr,nickNameEdit.getText().toString().trim());
        }

    }

    private void scrollToBottom(Long aLong) {
        // ScrollView clamps the target, so scrolling to the content bottom lands at the
        // content end.
        if (scrollView.getChildCount() > 0) {
            scrollView.scrollTo(0, scrollView.getChildAt(0).getBottom());
        }
    }

    private ArrayList<CityPickerViewData> parseCityJson(String result) {
        // Each array element is mapped to CityPickerViewData with Gson. Any exception stops
        // parsing and returns the entries read so far, possibly none.
        ArrayList<CityPickerViewData> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityPickerViewData entity = gson.fromJson(data.optJSONObject(i).toString(), CityPickerViewData.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void loadHeaderImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Both listener methods return false, so Glide still displays the image in headerImage
            // while the bytes are captured.
            Glide.with(this).load(path).addListener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Logger.debug("EditMingPianActivity", "onLoadFailed()");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Re-encodes the loaded bitmap as JPEG at quality 100 into headerImageBytes,
                    // replacing any earlier avatar bytes. An empty path leaves the previous bytes
                    // untouched.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    headerImageBytes = baos.toByteArray();
                    Logger.debug("EditMingPianActivity", "onResourceReady()");
                    return false;
                }
            }).into(headerImage);
        }
    }
}
