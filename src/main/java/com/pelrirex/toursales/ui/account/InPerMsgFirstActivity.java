/*
 * Runs the first step of the profile form. It collects a name, a sex, a square-cropped avatar and
 * a work city, then submits them through the presenter. City choices come from a bundled JSON
 * asset, parsed into a province list plus nested name lists that the picker reads by position. The
 * chosen city code is kept in selectedCity[1], which the picker or a reverse-geocoded device
 * location can fill. On a successful submit the values are saved to the user repository and the
 * second step opens with the name in its extras.
 */
package com.pelrirex.toursales.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.CityCodeHelper;
import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.account.presenter.AuthPresenter;
import com.pelrirex.toursales.ui.account.view.AuthView;
import com.pelrirex.toursales.ui.account.view.CityPickerViewData;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.LocationUtil;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.util.PermissionChecker;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class InPerMsgFirstActivity extends WithTokenBaseFuncActivity<AuthPresenter> implements AuthView {

    /**
     * Extra key for the trimmed name passed to InPerMsgSecActivity.
     */
    public static final String USER_NAME = "USER_NAME";
    /**
     * Requested together by checkPermissions under request code 1001, which
     * handlerPermissionResult matches.
     */
    private static final String[] locationPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    private WithClearEditText nameEdit;
    private RadioGroup sexGroup;
    private RelativeLayout headerLayout;
    private CircleImageView headerImage;
    private TextView headerHint;
    private RelativeLayout workLayout;
    private TextView workText;
    private TextView nextButton;

    /**
     * Province level; cityNames.get(i) and areaNames.get(i) hold the cities and per-city areas of
     * province i, so all three lists must stay in the same order.
     */
    private List<CityPickerViewData> cityList = new ArrayList<>();
    private final ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Index 0 is the picked city name and index 1 its code; only index 1 is validated and
     * submitted, and the location path sets only index 1.
     */
    private final String[] selectedCity = new String[]{"", ""};

    private String avatarPath;
    /**
     * 1 for rbNan, 2 for rbNv; stays 1 until the radio group reports a change.
     */
    private int sex = 1;


    /**
     * Appends to the final lists without clearing them, so it relies on running once, as init
     * does; if parsing fails, cityList is empty and no rows are added.
     */
    private void loadCityData() {
        String json = CommonUtils.readAssetFile(this, "BRCity.json");
        cityList = parseCityJson(json);

        for (int i = 0; i < cityList.size(); i++) {
            ArrayList<String> cityNameList = new ArrayList<>();
            ArrayList<ArrayList<String>> areaNameList = new ArrayList<>();

            for (int j = 0; j < cityList.get(i).getCityList().size(); j++) { //该省的城市列表（第二级）
                cityNameList.add(cityList.get(i).getCityList().get(j).getName()); //添加城市
                //该城市的地区列表（第三级）
                ArrayList<String> areaNames = new ArrayList<>();
                // Uses the loop-local areaNames list, not the field of the same name, which only
                // receives the whole per-province list below.
                for (int k = 0; k < cityList.get(i).getCityList().get(j).getAreaList().size(); k++) { //该城市的所有地区列表
                    areaNames.add(cityList.get(i).getCityList().get(j).getAreaList().get(k).getName()); //添加地区
                }
                areaNameList.add(areaNames); //该省的所有地区列表（第三极）
            }
            cityNames.add(cityNameList);
            areaNames.add(areaNameList);
        }
    }

    /**
     * Allows exactly one image, cropped to 1:1 and compressed, from the gallery or camera; the
     * result comes back to onActivityResult under request code 188.
     */
    private void openPhotoPicker(Object object) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .setOutputCameraPath("/TourSales")
                .withAspectRatio(1, 1)
                .compress(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .enableCrop(true)
                .forResult(188);
    }


    /**
     * options1 is the province index and options2 the city index. For example, 0 and 2 show the
     * first province's name followed by its third city's name, and store that city's code.
     */
    private void onCityPicked(int options1, int options2, int options3, View v) {
        String province = "";
        if (cityList.size() > 0) {
            //返回的分别是三个级别的选中位置
            province = cityList.get(options1).getPickerViewText();
        }
        String city = "";
        if (cityNames.size() > 0 && cityNames.get(options1).size() > 0) {
            city = cityNames.get(options1).get(options2);
        }

        String address = province + city;
        selectedCity[0] = city;
        selectedCity[1] = cityList.get(options1).getCityList().get(options2).getCode();
        workText.setText(address);
    }

    //选择地区
    private void showCityPicker(Object object) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onCityPicked(options1, options2, options3, v))
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("工作地区") //标题
                .setTitleColor(getResources().getColor(R.color.main_black_color))
                .setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(20)
                .build();

        // Only province and city levels are supplied, so the third index the callback receives is
        // never used for lookup.
        pvOptions.setPicker(cityList, cityNames);
        pvOptions.show();
    }

    /**
     * Checks run in order and the first failure shows a toast and stops, so a missing name is
     * reported before a missing avatar or city code.
     */
    private void submitInfo(Object object) {
        //如果名字为空时
        if (TextUtils.isEmpty(Objects.requireNonNull(nameEdit.getText()).toString().trim())) {
            ToastUtil.showAppToast("请输入姓名！");
            return;
        }

        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtil.showAppToast("请上传头像！");
            return;
        }

        if (TextUtils.isEmpty(selectedCity[1])) {
            ToastUtil.showAppToast("请选择工作地区");
            return;
        }

        //上传个人资料数据
        presenter.submitConvert(nameEdit.getText().toString().trim(), sex, avatarPath, selectedCity[1]);
    }


    /**
     * 解析城市json数据
     */
    private ArrayList<CityPickerViewData> parseCityJson(String cityJson) {
        // Each array element is mapped by Gson to CityPickerViewData. Any exception is printed and
        // the entries parsed so far are returned, so the list may be partial or empty.
        ArrayList<CityPickerViewData> item = new ArrayList<>();
        try {
            JSONArray cityArray = new JSONArray(cityJson);
            Gson gson = new Gson();
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject oj_item = cityArray.optJSONObject(i);
                CityPickerViewData entity = gson.fromJson(oj_item.toString(), CityPickerViewData.class);
                item.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Any other id, such as the one reported when no button is checked, leaves the previous value.
     */
    @SuppressLint("NonConstantResourceId")
    private void onSexChanged(int checkedId) {
        switch (checkedId) {
            case R.id.rbNan:
                sex = 1;
                break;
            case R.id.rbNv:
                sex = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the text hint for the image view and loads the local compressed file into it.
     */
    private void showHeaderImage() {
        headerHint.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
        Glide.with(this).load(avatarPath).into(headerImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inpermsg_first;
    }

    @Override
    public void init() {
        nameEdit = (WithClearEditText) findView(R.id.etName);
        sexGroup = (RadioGroup) findView(R.id.rgSex);
        headerLayout = (RelativeLayout) findView(R.id.rlHeader);
        headerImage = (CircleImageView) findView(R.id.ivHeader);
        headerHint = (TextView) findView(R.id.tvHeader);
        workText = (TextView) findView(R.id.tvWork);
        workLayout = (RelativeLayout) findView(R.id.rlWork);
        nextButton = (TextView) findView(R.id.tvNext);

        // runOnUiThread runs the load at once when called on the main thread and otherwise posts
        // it, so parsing always happens on the main thread.
        this.runOnUiThread(this::loadCityData);

        new PermissionChecker(this);
    }


    @Override
    public void setListener() {
        // The sex stream is bound to this activity until DESTROY; the click streams come from the
        // base class's clickView.
        RxRadioGroup.checkedChanges(sexGroup).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(this::onSexChanged);
        clickView(headerLayout).subscribe(this::openPhotoPicker);
        clickView(workLayout).subscribe(this::showCityPicker);
        clickView(nextButton).subscribe(this::submitInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 matches forResult in openPhotoPicker; the result code is not checked, so only a null
        // intent stops the update. get(0) relies on minSelectNum(1).
        if (requestCode == 188 && data != null) {
            final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = selectList.get(0);

            // Uses the compressed path because compress(true) was set.
            avatarPath = localMedia.getCompressPath();
            showHeaderImage();


        }
    }




    /**
     * A null result is ignored. Otherwise the hint is hidden, the avatar is reloaded, the profile
     * is stored with the city code, and the second step opens carrying the name.
     */
    @Override
    public void success(TypeConverInfo data) {
        if (data == null) {
            return;
        }

        headerHint.setVisibility(View.GONE);
        Glide.with(this).load(avatarPath).into(headerImage);


        //员工资料保存
        UserRepository.getInstance().setProfile(Objects.requireNonNull(nameEdit.getText()).toString().trim(), sex, avatarPath, selectedCity[1], 2);

        //跳转到下一页，填写公司和职位信息
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, nameEdit.getText().toString().trim());
        NavigationUtil.startActivityWithBundle(this, InPerMsgSecActivity.class, bundle);
    }

    @Override
    public AuthPresenter getPresenter() {
        return new AuthPresenter(this);
    }

    public void typeListSuc(TypeListInfo data) {

    }

    @Override
    public void certInfo(AuthDetails data) {

    }

    @Override
    public void uploadSuc(CertInfo data) {

    }


    @Override
    @SuppressLint("SetTextI18n")
    public boolean handlerPermissionResult(int requestCode, boolean isAllow) {
        // On grant, the last known location is reverse-geocoded to a '-'-separated string. For
        // "A-B-C" the text shows "ABC" and the code is looked up for "C". An empty code leaves
        // selectedCity[1] as it was. On denial, confirming asks again and cancelling finishes the
        // activity.
        if (requestCode == 1001) {
            if (isAllow) {
                Location lastKnownLocation = LocationUtil.getLastLocation(this);
                if (lastKnownLocation != null) {
                    String result = LocationUtil.reverseGeocode(this, lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                    if (result != null && !TextUtils.isEmpty(result)) {
                        String[] cityInfo = result.split("-");
                        workText.setText(cityInfo[0] + cityInfo[1] + cityInfo[2]);
                        String cityId = CityCodeHelper.getInstance().getCityCode(cityInfo[2]);
                        if (!TextUtils.isEmpty(cityId)) {
                            selectedCity[1] = cityId;
                        }
                    }

                }
            } else {
                RemindDialog.showMessageCancelable(this, new RemindDialog.RemindData("申请权限", "优采注册需要获取当前位置权限，需要授权", "退出应用", "前往授权"), new RemindDialog.RemindListener() {
                    @Override
                    public void onConfirm() {
                        checkPermissions();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }, false);


            }
        }

        // The base result is returned whatever branch ran.
        return super.handlerPermissionResult(requestCode, isAllow);
    }

    /**
     * Starts the request whose answer arrives in handlerPermissionResult with code 1001.
     */
    public void checkPermissions() {
        this.requestDangerousPermissions(locationPermissions, 1001);
    }
}
