/*
 * Collects the account-opening data for one of three kinds of applicant, chosen by
 * financeInfo.nature (3 personal, 8 self-employed, 2 business), checks it, and forwards it to
 * AuthTiedCardActivity. getExtra reads a FinanceInfo, and init binds the views and builds the
 * mode-specific form from it. init also starts downloads of any backfilled images and builds the
 * area picker lists, after which it asks the presenter for the user's message. Clicks open pickers
 * or presenter requests, whose callbacks write into financeInfo; submit runs a fixed chain of
 * checks. financeInfo is the single model every handler reads and writes, and the static cardList
 * holds downloaded image bytes.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.FinanceInfo;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Occupate;
import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.account.view.CityPickerViewData;
import com.pelrirex.toursales.ui.market.image.ImageDownloader;
import com.pelrirex.toursales.ui.my.finance.presenter.OccupatePresenter;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.finance.view.OccupationView;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.DateUtil;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

// 开户认证
public class OpenAccountActivity extends WithTokenBaseTitleBarActivity<OccupatePresenter>
        implements OccupationView {

    /**
     * The three card images are bound in setupCardImageSize, so anything that touches them must
     * run after it in init.
     */
    ImageView frontCardImage;
    ImageView backCardImage;
    ImageView licenseImage;
    /**
     * Pixel width and height shared by all three card images, filled by setupCardImageSize.
     */
    int[] imageSize = new int[]{0, 0};

    /**
     * Year entries for the expiry picker; index i here lines up with monthOptions.get(i) and
     * dayOptions.get(i).
     */
    List<String> yearOptions = new ArrayList<>();
    /**
     * One month list per year, so the picker's second column can depend on the chosen year.
     */
    ArrayList<ArrayList<String>> monthOptions = new ArrayList<>();
    /**
     * dayOptions.get(i).get(j) holds the day entries for month j of year i, built in
     * initDateOptions.
     */
    ArrayList<ArrayList<ArrayList<String>>> dayOptions = new ArrayList<>();


    /**
     * First picker level, one entry per province parsed from the asset file; replaced as a whole
     * by initCityOptions.
     */
    private List<CityPickerViewData> cityPickerData = new ArrayList<>();

    /**
     * cityNames.get(i) holds the city names of province i, in the same order as cityPickerData.
     */
    final ArrayList<ArrayList<String>> cityNames = new ArrayList<ArrayList<String>>();
    /**
     * districtNames.get(i).get(j) holds the district names of city j in province i.
     */
    final ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<ArrayList<ArrayList<String>>>();

    /**
     * Form model read from the intent; every mode switch, picker and image result writes into it,
     * and submit forwards it.
     */
    FinanceInfo financeInfo;
    /**
     * Static, so it outlives this screen and is shared by every instance; the background download
     * tasks append to it and resetFinanceInfo clears it.
     */
    public static ArrayList<byte[]> cardList = new ArrayList<>();

    LinearLayout param5Layout;

    TextView industryName;
    TextView areaName;
    WithClearEditText nameInput;
    WithClearEditText idNumberInput;
    WithClearEditText addressInput;
    WithClearEditText licenseInput;
    WithClearEditText param7Input;

    TextView cardDateText;
    TextView longTermText;
    TextView occupationName;
    View divider1, divider2, divider3, divider4, divider5, divider6, divider7, divider8;


    RadioButton personalRadio;
    RadioButton selfEmployedRadio;
    RadioButton businessRadio;

    TextView param1Label;
    TextView param2Label;
    TextView param3Label;
    TextView param4Label;
    TextView param5Label;
    TextView param6Label;
    TextView param7Label;
    TextView param8Label;


    /**
     * Order matters: the views must be bound before initData applies a mode, because each setup
     * method writes to labels, inputs, dividers and all three images.
     */
    @Override
    public void init() {
        // getExtra may leave financeInfo null when the intent has no extra, so an empty model is
        // used; if its nature is none of 3, 2 or 8, initData applies no mode and checks no radio
        // button.
        if (financeInfo == null) {
            financeInfo = new FinanceInfo();
        }
        param5Layout = (LinearLayout) findView(R.id.llIPAParam5);
        personalRadio = (RadioButton) findView(R.id.rbAOAPersonal);
        selfEmployedRadio = (RadioButton) findView(R.id.rbAOASelfEmployed);
        businessRadio = (RadioButton) findView(R.id.rbAOABusiness);
        initDateOptions();

        bindDividers();
        bindInputs();
        bindLabels();

        // Binds the card images as well as sizing them, so it must come before initData, which
        // sets their placeholder drawables.
        setupCardImageSize();

        initData();
        // Runs after initData, so the mode's placeholder drawables are set first and the Glide
        // loads replace them.
        loadBackfillImages();
        // initCityOptions ends by calling presenter.loadMyMessage, so the name-lock check in
        // myMessage only starts once the area lists exist.
        runOnUiThread(this::initCityOptions);


    }

    /**
     * Sizes the three card images to the same box: half of the screen width minus 150, with the
     * height scaled by 243/474. With a screen width of 1080, imageWidth is 930, the width is 465
     * and the height is 465*243/474 = 238 after integer division.
     */
    private void setupCardImageSize() {
        int[] screenSize = DisplayUtils.getScreenSize(this, true);
        int imageWidth = screenSize[0] - 150;
        imageSize[0] = imageWidth / 2;
        imageSize[1] = imageSize[0] * 243 / 474;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize[0], imageSize[1]);
        frontCardImage = (ImageView) findView(R.id.ivIPACard1);
        frontCardImage.setLayoutParams(layoutParams);
        backCardImage = (ImageView) findView(R.id.ivIPACard2);
        backCardImage.setLayoutParams(layoutParams);
        licenseImage = (ImageView) findView(R.id.ivIPACard3);
        licenseImage.setLayoutParams(layoutParams);

    }

    private void initData() {
        // A nature other than 3, 2 or 8 matches no case, which leaves the form in its layout
        // defaults.
        switch (financeInfo.nature) {
            case 3: // 个人
                setupPersonalMode();
                personalRadio.setChecked(true);
                selfEmployedRadio.setChecked(false);
                businessRadio.setChecked(false);
                break;
            case 2: // 企业
                setupBusinessMode();
                personalRadio.setChecked(false);
                selfEmployedRadio.setChecked(false);
                businessRadio.setChecked(true);
                break;
            case 8: // 个体户
                setupSelfEmployedMode();
                personalRadio.setChecked(false);
                selfEmployedRadio.setChecked(true);
                businessRadio.setChecked(false);
                break;
        }
    }

    /**
     * Only for a form that is being refilled: the image paths are loaded into the views, and the
     * same paths are downloaded off the UI thread into cardList.
     */
    private void loadBackfillImages() {
        if (financeInfo.isBackFill) {
            // Each task adds at most one entry to cardList and skips an empty path.
            BaseActivity.ioExecutor.submit(this::collectFrontCardBytes);
            BaseActivity.ioExecutor.submit(this::collectBackCardBytes);
            BaseActivity.ioExecutor.submit(this::collectLicenseBytes);
            // The three-argument loadImage shows the placeholder drawable if the remote load
            // fails.
            if (!TextUtils.isEmpty(financeInfo.imgCard1)) {
                loadImage(financeInfo.imgCard1, frontCardImage, R.drawable.ic_front_of_id_card);
            }
            if (!TextUtils.isEmpty(financeInfo.imgCard2)) {
                loadImage(financeInfo.imgCard2, backCardImage, R.drawable.ic_reverse_side_of_id_card);
            }
            if (!TextUtils.isEmpty(financeInfo.imgCard3)) {
                loadImage(financeInfo.imgCard3, licenseImage, R.drawable.ic_business_license);
            }
        }
    }

    /**
     * Reads the province, city and district tree from the BRCity.json asset. It flattens the tree
     * into the nested name lists that the three-level area picker needs.
     */
    private void initCityOptions() {

        String areaJson = CommonUtils.readAssetFile(this, "BRCity.json");
        ArrayList<CityPickerViewData> cityPickerViewData = parseCityPickerData(areaJson);
        cityPickerData = cityPickerViewData;
        // For each province i, the inner loops build the matching entries cityNames.get(i) and
        // districtNames.get(i), so all three structures keep the same indexing.
        for (int i = 0; i < cityPickerViewData.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> districtList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int j = 0; j < cityPickerViewData.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                cityList.add(((CityPickerViewData.CityJson) cityPickerViewData.get(i).getCityList().get(j)).getName());
                ArrayList<String> districtArr = new ArrayList<>();
                for (int k = 0; k < ((CityPickerViewData.CityJson) cityPickerViewData.get(i).getCityList().get(j))
                        .getAreaList().size(); k++) {//该城市的所有地区
                    districtArr.add(((CityPickerViewData.City) ((CityPickerViewData.CityJson) cityPickerViewData.get(i)
                            .getCityList().get(j)).getAreaList().get(k)).getName());
                }
                districtList.add(districtArr);
            }
            //添加城市数据
            cityNames.add(cityList);
            districtNames.add(districtList);
        }
        // Asks for the user's message here so myMessage can lock or unlock the name field for the
        // current mode.
        presenter.loadMyMessage();
    }

    /**
     * Turns each element of the JSON array into a CityPickerViewData with Gson. A parse error is
     * caught, and the caller gets whatever elements came before it, which may be none.
     */
    private ArrayList<CityPickerViewData> parseCityPickerData(String areaJson) {

        ArrayList<CityPickerViewData> dataList = new ArrayList<CityPickerViewData>();
        try {
            JSONArray cityArray = new JSONArray(areaJson);
            Gson gson = new Gson();
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject data = cityArray.optJSONObject(i);
                dataList.add(gson.fromJson(data.toString(), CityPickerViewData.class));
            }
        } catch (Exception e) {
            // Failure is only printed, so an unreadable asset leaves the area picker with empty
            // lists and no error message.
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Each clickView stream calls its handler on every tap; the three image pickers differ only in
     * the request code that onActivityResult uses to route the result.
     */
    @Override
    public void setListener() {

        clickView(areaName).subscribe(this::showAreaPicker);

        clickView(personalRadio).subscribe(this::selectPersonalMode);

        clickView(selfEmployedRadio).subscribe(this::selectSelfEmployedMode);

        clickView(businessRadio).subscribe(this::selectBusinessMode);
        //提交
        clickView(findView(R.id.btnSubmit)).subscribe(this::onSubmitClicked);

        clickView(cardDateText).subscribe(this::onCardDateClicked);

        clickView(longTermText).subscribe(this::onLongTermClicked);

        clickView(occupationName).subscribe(this::onOccupationClicked);
        clickView(industryName).subscribe(this::onIndustryClicked);

        clickView(frontCardImage).subscribe(this::pickFrontCard);
        clickView(backCardImage).subscribe(this::pickBackCard);
        clickView(licenseImage).subscribe(this::pickLicenseImage);

    }

    /**
     * Opens the gallery for one image with a camera option and compression. Request code 0 makes
     * onActivityResult store the result as imgCard1, the front image.
     */
    private void pickFrontCard(Object event) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)//是否可预览图片
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击放大动画效果
                .setOutputCameraPath("/TourSales")//定义图片或视频等输出的路径
                .withAspectRatio(2, 1)
                .compress(true)//是否压缩
                .showCropFrame(false)//是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示裁剪矩边框网格
                .forResult(0);
    }

    private void pickBackCard(Object event) {

        // Request code 1 routes the chosen image to imgCard2 and the back image view.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)//是否可预览图片
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击放大动画效果
                .setOutputCameraPath("/TourSales")//定义图片或视频等输出的路径
                .withAspectRatio(2, 1)
                .compress(true)//是否压缩
                .showCropFrame(false)//是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示裁剪矩边框网格
                .forResult(1);
    }

    private void pickLicenseImage(Object event) {
        // Request code 2 routes the chosen image to imgCard3 and the license image view.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)//是否可预览图片
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击放大动画效果
                .setOutputCameraPath("/TourSales")//定义图片或视频等输出的路径
                .withAspectRatio(2, 1)
                .compress(true)//是否压缩
                .showCropFrame(false)//是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示裁剪矩边框网格
                .forResult(2);
    }

    /**
     * The picker is not built here: the presenter answers through occupateSuc, which builds and
     * shows it.
     */
    private void onOccupationClicked(Object event) {
        presenter.loadOccupate();
    }

    /**
     * The presenter answers through industryCategorySuc, which shows the industry picker.
     */
    private void onIndustryClicked(Object event) {
        presenter.loadIndustries();
    }

    /**
     * Choosing long term stores the sentinel date 9999-12-31 in cardDate.
     */
    private void onLongTermClicked(Object event) {
        updateLongTermState(true);
    }

    /**
     * cardDate takes whatever the date text shows until onDateSelected writes a picked date; with
     * none shown yet (only the hint), it is empty.
     */
    private void onCardDateClicked(Object event) {
        updateLongTermState(false);
        showExpiryDatePicker();
    }

    private void onSubmitClicked(Object event) {
        validateAndNext();
    }

    /**
     * Tapping the mode that is already active does nothing; any other tap discards the whole
     * model, including typed text, images, occupation and industry.
     */
    private void selectBusinessMode(Object event) {
        if (financeInfo.nature == 2) {
            return;
        }
        // Must come before the setup call, because the setup methods refill the fields from
        // financeInfo and set the new nature on it.
        resetFinanceInfo();
        setupBusinessMode();
        // Asks for the user's message again because the name lock in myMessage depends on the
        // nature that was just set.
        presenter.loadMyMessage();
    }

    private void selectSelfEmployedMode(Object event) {
        if (financeInfo.nature == 8) {
            return;
        }
        resetFinanceInfo();
        setupSelfEmployedMode();
        presenter.loadMyMessage();
    }

    private void selectPersonalMode(Object event) {
        if (financeInfo.nature == 3) {
            return;
        }
        resetFinanceInfo();
        setupPersonalMode();
        presenter.loadMyMessage();
    }

    // 个人与个体户共用的身份证信息栏
    private void setupIdCardFields() {
        // An empty cardDate is handled like the sentinel: the text is cleared and long term is
        // selected, which writes 9999-12-31 back. A new personal form therefore passes the date
        // check in validateAndNext unless the user picks a date field and cancels.
        if (!TextUtils.isEmpty(financeInfo.cardDate)) {
            if ("9999-12-31".equals(financeInfo.cardDate)) {
                cardDateText.setText("");
                updateLongTermState(true);
            } else {
                cardDateText.setText(financeInfo.cardDate);
                updateLongTermState(false);
            }
        } else {
            cardDateText.setText("");
            updateLongTermState(true);
        }
        param1Label.setText("姓名");
        nameInput.setHint("请填写真实姓名");
        nameInput.setText(TextUtils.isEmpty(financeInfo.param1) ? "" : financeInfo.param1);
        param2Label.setText("身份证号");
        idNumberInput.setHint("请填写身份证号");
        idNumberInput.setText(TextUtils.isEmpty(financeInfo.param2) ? "" : financeInfo.param2);

        // The occupation label shows the stored item's name, and is blank when there is no item or
        // its name is empty.
        if (financeInfo.occupateItem != null && !TextUtils.isEmpty(financeInfo.occupateItem.getName())) {
            occupationName.setText(financeInfo.occupateItem.getName());
        } else {
            occupationName.setText("");
        }
        // Personal and self-employed forms show the occupation row and the area row; business
        // hides both.
        param3Label.setVisibility(View.VISIBLE);
        occupationName.setVisibility(View.VISIBLE);
        divider3.setVisibility(View.VISIBLE);

        restoreAddressAndArea();
        param5Label.setVisibility(View.VISIBLE);
        param5Layout.setVisibility(View.VISIBLE);
        divider5.setVisibility(View.VISIBLE);

        // The param7 and industry rows belong only to the business form.
        param7Label.setVisibility(View.GONE);
        param7Input.setVisibility(View.GONE);
        divider7.setVisibility(View.GONE);

        param8Label.setVisibility(View.GONE);
        industryName.setVisibility(View.GONE);
        divider8.setVisibility(View.GONE);

        // Resets the first two images to ID-card placeholders; any picked image is shown again
        // only by a later load.
        frontCardImage.setImageResource(R.drawable.ic_front_of_id_card);
        backCardImage.setImageResource(R.drawable.ic_reverse_side_of_id_card);
    }

    /**
     * Personal mode is the shared ID-card form without a license number or license image.
     */
    private void setupPersonalMode() {
        setupIdCardFields();

        param6Label.setVisibility(View.GONE);
        licenseInput.setVisibility(View.GONE);
        divider6.setVisibility(View.GONE);

        licenseImage.setVisibility(View.GONE);
        // The nature is set last, so validation and the mode-switch guards see personal mode from
        // here on.
        financeInfo.nature = 3;
    }

    /**
     * Self-employed mode is the ID-card form plus the license number row and the license image.
     */
    private void setupSelfEmployedMode() {
        setupIdCardFields();

        param6Label.setVisibility(View.VISIBLE);
        param6Label.setText("营业执照号");
        licenseInput.setVisibility(View.VISIBLE);
        licenseInput.setHint("请填写营业执照/信用代码号");
        licenseInput.setText(TextUtils.isEmpty(financeInfo.param6) ? "" : financeInfo.param6);
        divider6.setVisibility(View.VISIBLE);

        licenseImage.setVisibility(View.VISIBLE);
        licenseImage.setImageResource(R.drawable.ic_business_license);
        // Self-employed is stored as 8, the value checkNotEmpty and the other validators test.
        financeInfo.nature = 8;
    }

    /**
     * Business mode reuses the first two inputs for company name and legal-person name, and hides
     * the occupation and area rows. It shows the license, param7 and industry rows.
     */
    private void setupBusinessMode() {
        param1Label.setText("企业名称");
        nameInput.setHint("请填写企业名称");
        nameInput.setText(TextUtils.isEmpty(financeInfo.param1) ? "" : financeInfo.param1);
        param2Label.setText("法人姓名");
        idNumberInput.setHint("请填写法人姓名");
        idNumberInput.setText(TextUtils.isEmpty(financeInfo.param2) ? "" : financeInfo.param2);

        // Hidden here, so validateOccupation skips occupation for nature 2.
        param3Label.setVisibility(View.GONE);
        occupationName.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);

        restoreAddressAndArea();
        param5Label.setVisibility(View.GONE);
        param5Layout.setVisibility(View.GONE);
        divider5.setVisibility(View.GONE);

        param6Label.setVisibility(View.VISIBLE);
        param6Label.setText("营业执照号");
        licenseInput.setVisibility(View.VISIBLE);
        licenseInput.setHint("请填写营业执照");
        divider6.setVisibility(View.VISIBLE);
        licenseInput.setText(TextUtils.isEmpty(financeInfo.param6) ? "" : financeInfo.param6);

        param7Label.setVisibility(View.VISIBLE);
        param7Input.setVisibility(View.VISIBLE);
        divider7.setVisibility(View.VISIBLE);

        if (financeInfo.industryCategory != null && !TextUtils.isEmpty(financeInfo.industryCategory.getName())) {
            industryName.setText(financeInfo.industryCategory.getName());
        } else {
            industryName.setText("");
        }

        param8Label.setVisibility(View.VISIBLE);
        industryName.setVisibility(View.VISIBLE);
        divider8.setVisibility(View.VISIBLE);

        // All three images show business placeholders; onActivityResult replaces them once the
        // user picks images.
        frontCardImage.setImageResource(R.drawable.ic_corporate_front);
        backCardImage.setImageResource(R.drawable.ic_legal_person);
        licenseImage.setVisibility(View.VISIBLE);
        licenseImage.setImageResource(R.drawable.ic_business_license);
        // Business is stored as 2, which validateIdNumber and validateIndustry require before they
        // check anything.
        financeInfo.nature = 2;
    }

    /**
     * Binds labels and the tappable text views; longTermText gets its fixed text here because the
     * mode methods never change it.
     */
    private void bindLabels() {
        param1Label = (TextView) findView(R.id.tvIPAParam1);
        param2Label = (TextView) findView(R.id.tvIPAParam2);
        param3Label = (TextView) findView(R.id.tvIPAParam3);
        occupationName = (TextView) findView(R.id.tvIPAParam3Name);
        param4Label = (TextView) findView(R.id.tvIPAParam4);
        param5Label = (TextView) findView(R.id.tvIPAParam5);
        param6Label = (TextView) findView(R.id.tvIPAParam6);
        param7Label = (TextView) findView(R.id.tvIPAParam7);
        param8Label = (TextView) findView(R.id.tvIPAParam8);
        industryName = (TextView) findView(R.id.tvIPAParam8Name);
        cardDateText = (TextView) findView(R.id.tvIPACardDate);
        longTermText = (TextView) findView(R.id.tvIPALongDate);
        // The label reads "long-term valid" and stays the same in every mode.
        longTermText.setText("长期有效");
        areaName = (TextView) findView(R.id.tvIPAAreaName);

    }

    private void bindDividers() {
        divider1 = findView(R.id.vIPAGrap1);
        divider2 = findView(R.id.vIPAGrap2);
        divider3 = findView(R.id.vIPAGrap3);
        divider4 = findView(R.id.vIPAGrap4);
        divider5 = findView(R.id.vIPAGrap5);
        divider6 = findView(R.id.vIPAGrap6);
        divider7 = findView(R.id.vIPAGrap7);
        divider8 = findView(R.id.vIPAGrap8);
    }

    private void bindInputs() {
        nameInput = (WithClearEditText) findView(R.id.etIPAParam1Name);
        idNumberInput = (WithClearEditText) findView(R.id.etIPAParam2Name);
        addressInput = (WithClearEditText) findView(R.id.etIPAParam4Name);
        licenseInput = (WithClearEditText) findView(R.id.etIPAParam6Name);
        param7Input = (WithClearEditText) findView(R.id.etIPAParam7Name);
    }

    /**
     * Highlights one of the two expiry options, reversing the drawables and colors of the date
     * text and the long-term text. It writes the matching value to cardDate: 9999-12-31 for long
     * term, otherwise whatever the date text shows.
     */
    private void updateLongTermState(boolean isLongTerm) {
        cardDateText.setBackgroundResource(isLongTerm ? R.drawable.shape_f9f9f9 : R.drawable.shape_ff6c32);
        cardDateText.setTextColor(getResources().getColor(isLongTerm ? R.color.color_666 : R.color.color_ff8132));
        longTermText.setBackgroundResource(isLongTerm ? R.drawable.shape_ff6c32 : R.drawable.shape_f9f9f9);
        longTermText.setTextColor(getResources().getColor(isLongTerm ? R.color.color_ff8132 : R.color.color_666));
        // When switching to a date, an empty date text gives an empty cardDate, which
        // validateAndNext rejects for non-business natures.
        financeInfo.cardDate = isLongTerm ? "9999-12-31" : cardDateText.getText().toString().trim();
    }

    /**
     * Builds a new three-level picker on each tap from the lists prepared by initCityOptions.
     */
    private void showAreaPicker(Object o) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onAreaSelected)
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("工作地区").setTitleColor(getResources().getColor(R.color.main_black_color)).setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(20)
                .build();
        // The three lists share their first two index levels, which is the layout the linked
        // columns need.
        pvOptions.setPicker(cityPickerData, cityNames, districtNames);
        pvOptions.show();
    }

    /**
     * Joins province, city and district with no separator, and each part becomes empty when its
     * list is empty. With indexes 0, 1 and 2 the result is the province 0 text, then
     * cityNames.get(0).get(1), then districtNames.get(0).get(1).get(2).
     */
    private void onAreaSelected(int optionsOne, int optionsTwo, int optionsThree, View view) {
        String area = (cityPickerData.size() > 0 ?
                cityPickerData.get(optionsOne).getPickerViewText() : "")
                + (cityNames.size() > 0
                && cityNames.get(optionsOne).size() > 0 ?
                cityNames.get(optionsOne).get(optionsTwo) : "") +
                (cityNames.size() > 0
                        && districtNames.get(optionsOne).size() > 0 &&
                        districtNames.get(optionsOne).get(optionsTwo).size() > 0 ?
                        districtNames.get(optionsOne).get(optionsTwo).get(optionsThree) : "");
        // Stored in the model, so restoreAddressAndArea can show the area again after a mode is
        // rebuilt.
        financeInfo.area = area;
        areaName.setText(area);
    }

    /**
     * Stores the whole chosen item, not just its name; validateIndustry only tests that it is
     * non-null.
     */
    private void onIndustrySelected(Occupate occupate, int optionsOne, int optionsTwo, int optionsThree, View view) {
        industryName.setText(occupate.items.get(optionsOne).getName());
        financeInfo.industryCategory = occupate.items.get(optionsOne);
    }

    /**
     * The year, month and day columns are linked, so the days offered follow the chosen year and
     * month.
     */
    private void showExpiryDatePicker() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onDateSelected)
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("身份证有效期").setTitleColor(getResources().getColor(R.color.main_black_color)).setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(20)
                .build();
        // The three lists come from initDateOptions, which must already have run; init calls it
        // first.
        pvOptions.setPicker(yearOptions, monthOptions, dayOptions);
        pvOptions.show();
    }

    /**
     * Joins the three chosen entries with hyphens: year entry "2030", month "06" and day "15" give
     * "2030-06-15".
     */
    private void onDateSelected(int optionsOne, int optionsTwo, int optionsThree, View view) {
        String tx = yearOptions.get(optionsOne)
                + "-" + monthOptions.get(optionsOne).get(optionsTwo)
                + "-" + dayOptions.get(optionsOne).get(optionsTwo).get(optionsThree);
        cardDateText.setText(tx);
        // Stores the same text that is shown, so submit and any later long-term toggle read one
        // value.
        financeInfo.cardDate = cardDateText.getText().toString().trim();
    }

    /**
     * Fills the date lists in two passes: first one month list per year, then for each year and
     * month pair the day list from DateUtil.getDaysOfMonth. An empty year list leaves both nested
     * lists empty.
     */
    private void initDateOptions() {
        yearOptions = DateUtil.getYears();
        for (int i = 0; i < yearOptions.size(); i++) {
            monthOptions.add(DateUtil.getMonths());
        }
        for (int i = 0; i < yearOptions.size(); i++) {
            ArrayList<ArrayList<String>> monthList = new ArrayList<>();
            for (int j = 0; j < monthOptions.get(i).size(); j++) {
                monthList.add(DateUtil.getDaysOfMonth(yearOptions.get(i), monthOptions.get(i).get(j)));
            }
            dayOptions.add(monthList);
        }
    }

    /**
     * Returns false for empty text and shows hint1 for personal or self-employed, or hint2 for
     * business. For any other nature it returns false with no message.
     */
    private Boolean checkNotEmpty(String text, String hint1, String hint2) {
        boolean result = true;
        if (TextUtils.isEmpty(text)) {
            result = false;
            switch (financeInfo.nature) {
                case 3: // 个人
                case 8: // 个体户
                    ToastUtil.showAppToast(hint1);
                    break;
                case 2: // 企业
                    ToastUtil.showAppToast(hint2);
                    break;
            }
        }
        return result;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one message per
     * tap. Only when every check passes is the input saved and the next screen opened.
     */
    private void validateAndNext() {

        String name = nameInput.getText().toString().trim();
        if (!checkNotEmpty(name,"请填写真实姓名", "请填写企业名称"))return;

        String number = idNumberInput.getText().toString().trim();
        if (!checkNotEmpty(number,"请填写身份证号", "请填写法人姓名"))return;

        // Every validator below switches on nature, so checks that don't apply to the current mode
        // return true.
        if (!validateOccupation()) return;

        String address = addressInput.getText().toString().trim();
        if (!checkNotEmpty(address,
                "你的地址好像不够详细，请填写完整哦～",
                "你的地址好像不够详细，请填写完整哦～"))return;


        // Self-employed and business need a license number; personal skips this check.
        if (!validateLicenseNumber()) return;


        // Only for business: it checks param7Input, and shows the message asking for the legal
        // person's ID number.
        if (!validateIdNumber()) return;

        // Personal and self-employed: the expiry picker opened and cancelled leaves no date.
        if (financeInfo.nature != 2 && TextUtils.isEmpty(financeInfo.cardDate)) {
            ToastUtil.showAppToast("请选择截止日期");
            return;
        }


        // Only business needs an industry; the check is whether a picker item was stored, not what
        // the label shows.
        if (!validateIndustry()) return;

        // Images are checked last, so all text errors are reported before a missing upload.
        if (!validateCardImages()) return;

        // Reached only when every check above has passed.
        saveInputAndOpenAuth();
    }

    /**
     * Personal needs the front and back images; self-employed and business also need the license
     * image. Business uses legal-person wording in its messages.
     */
    private boolean validateCardImages() {
        switch (financeInfo.nature) {
            case 3: // 个人
                if (TextUtils.isEmpty(financeInfo.imgCard1)) {
                    ToastUtil.showAppToast("请上传身份证正面");
                    return false;
                }
                if (TextUtils.isEmpty(financeInfo.imgCard2)) {
                    ToastUtil.showAppToast("请上传身份证反面");
                    return false;
                }
                break;
            case 8: // 个体户
                if (TextUtils.isEmpty(financeInfo.imgCard1)) {
                    ToastUtil.showAppToast("请上传身份证正面");
                    return false;
                }
                if (TextUtils.isEmpty(financeInfo.imgCard2)) {
                    ToastUtil.showAppToast("请上传身份证反面");
                    return false;
                }
                if (TextUtils.isEmpty(financeInfo.imgCard3)) {
                    ToastUtil.showAppToast("请上传营业执照/统一社会信用代码证");
                    return false;
                }
                break;
            case 2: // 企业

                if (TextUtils.isEmpty(financeInfo.imgCard1)) {
                    ToastUtil.showAppToast("请上传法人身份证正面");
                    return false;
                }
                if (TextUtils.isEmpty(financeInfo.imgCard2)) {
                    ToastUtil.showAppToast("请上传法人身份证反面");
                    return false;
                }
                if (TextUtils.isEmpty(financeInfo.imgCard3)) {
                    ToastUtil.showAppToast("请上传营业执照/统一社会信用代码证");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Returns false only for a business form with no industry item stored.
     */
    private boolean validateIndustry() {
        switch (financeInfo.nature) {
            case 2: // 企业

                if (financeInfo.industryCategory == null) {
                    ToastUtil.showAppToast("请填写行业");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * The text is read for every nature but only checked for business, where param7 is shown.
     */
    private boolean validateIdNumber() {
        String tourSaleIdNumber = param7Input.getText().toString().trim();
        switch (financeInfo.nature) {
            case 2: // 企业
                if (TextUtils.isEmpty(tourSaleIdNumber)) {
                    ToastUtil.showAppToast("请填写法人身份证号");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Returns false for an empty license number in self-employed or business mode; personal always
     * passes.
     */
    private boolean validateLicenseNumber() {
        String license = licenseInput.getText().toString().trim();
        switch (financeInfo.nature) {
            case 8: // 个体户

                if (TextUtils.isEmpty(license)) {
                    ToastUtil.showAppToast("请填写营业执照号/信用代码号");
                    return false;
                }
                break;
            case 2: // 企业
                if (TextUtils.isEmpty(license)) {
                    ToastUtil.showAppToast("请填写营业执照号");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Personal and self-employed need a chosen occupation item; business hides that row and always
     * passes.
     */
    private boolean validateOccupation() {
        switch (financeInfo.nature) {
            case 3: // 个人
            case 8: // 个体户
                if (financeInfo.occupateItem == null) {
                    ToastUtil.showAppToast("请选择职业");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Copies the trimmed text into the model only now; before submit the typed text lives only in
     * the views. It then opens AuthTiedCardActivity with the model under the FINACE_INFO key, the
     * same key getExtra reads.
     */
    private void saveInputAndOpenAuth() {
        financeInfo.param1 = nameInput.getText().toString().trim();
        financeInfo.param2 = idNumberInput.getText().toString().trim();
        financeInfo.param4 = addressInput.getText().toString().trim();
        financeInfo.param6 = licenseInput.getText().toString().trim();
        financeInfo.param7 = param7Input.getText().toString().trim();

        Bundle bundle = new Bundle();
        bundle.putSerializable("FINACE_INFO", financeInfo);
        NavigationUtil.startActivityWithBundle(this, AuthTiedCardActivity.class, bundle);
    }

    /**
     * Handles the three image pickers by request code; a null intent returns early. resultCode is
     * not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // maxSelectNum(1) in the pickers means the first entry is the chosen image.
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        switch (requestCode) {
            case 0:
                // The compressed file path is stored because the pickers enable compression;
                // validateCardImages tests these paths.
                financeInfo.imgCard1 = selectList.get(0).getCompressPath();
                loadImage(financeInfo.imgCard1, frontCardImage);
                break;
            case 1:
                financeInfo.imgCard2 = selectList.get(0).getCompressPath();
                loadImage(financeInfo.imgCard2, backCardImage);
                break;
            case 2:
                financeInfo.imgCard3 = selectList.get(0).getCompressPath();
                loadImage(financeInfo.imgCard3, licenseImage);
                break;
        }
    }

    /**
     * Used for newly picked local files, with no fallback drawable.
     */
    private void loadImage(String cardPath, ImageView imageView) {
        Glide.with(this).load(cardPath).into(imageView);
    }

    /**
     * Used for backfilled images: if the load fails, the given placeholder drawable is shown.
     */
    private void loadImage(String cardPath, ImageView imageView, int error) {
        Glide.with(this)
                .load(cardPath)
                .error(error)
                .into(imageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_account;
    }

    @Override
    public OccupatePresenter getPresenter() {
        return new OccupatePresenter(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("我的资金");
    }

    /**
     * The extra may be missing, which leaves financeInfo null; init then creates an empty model.
     */
    @Override
    public void getExtra() {
        super.getExtra();
        financeInfo = (FinanceInfo) getIntent().getSerializableExtra("FINACE_INFO");
    }

    /**
     * Presenter callback after loadOccupate. Each call builds a new one-level picker from the
     * returned items.
     */
    @Override
    public void occupateSuc(Occupate occupate) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (optionsOne, optionsTwo, optionsThree, v) -> {
            onOccupationSelected(occupate, optionsOne, optionsTwo, optionsThree, v);
        })
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("选择职业").setTitleColor(getResources().getColor(R.color.main_black_color)).setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(20)
                .build();
        // A single list, so only optionsOne is used when an item is chosen.
        pvOptions.setPicker(occupate.items);
        pvOptions.show();
    }

    /**
     * Stores the whole chosen item so validateOccupation can test it for null.
     */
    private void onOccupationSelected(Occupate occupate, int optionsOne, int optionsTwo, int optionsThree, View view) {
        occupationName.setText(occupate.items.get(optionsOne).getName());
        financeInfo.occupateItem = occupate.items.get(optionsOne);
    }

    /**
     * Reuses the Occupate shape for industries, and the choice goes to industryCategory instead of
     * occupateItem.
     */
    @Override
    public void industryCategorySuc(Occupate occupate) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (optionsOne, optionsTwo, optionsThree, v) -> {
            onIndustrySelected(occupate, optionsOne, optionsTwo, optionsThree, v);
        })
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("选择行业").setTitleColor(getResources().getColor(R.color.main_black_color)).setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(20)
                .build();
        pvOptions.setPicker(occupate.items);
        pvOptions.show();
    }

    /**
     * Acts only when the certificate detail has status 3. A personal form then gets a locked name
     * field filled with real_name, and any other mode gets an enabled name field. A null at any
     * level, or any other status, leaves the field as it is.
     */
    @Override
    public void myMessage(MyMessageInfo myMessage) {
        if (myMessage != null && myMessage.info != null && myMessage.info.certificate != null) {
            AuthDetails.CertificateBean.AuthDetail authDetail = myMessage.info.certificate.cert;
            if (authDetail != null) {
                if (authDetail.status == 3) {
                    if (financeInfo.nature == 3) {
                        nameInput.setEnabled(false);
                        nameInput.setText(myMessage.info.real_name);
                    } else {
                        nameInput.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Finishes this screen whenever a ClosePage event arrives; a null event is ignored.
     */
    @Subscribe
    public void closePage(ClosePage closePage) {
        if (closePage != null) {
            finish();
        }
    }

    /**
     * Runs on BaseActivity.ioExecutor, outside the UI thread, and adds the downloaded front-image
     * bytes to cardList. An empty path adds nothing.
     */
    private void collectFrontCardBytes() {
        if (!TextUtils.isEmpty(financeInfo.imgCard1)) {
            ImageDownloader imageDownloader = ImageDownloader.getInstance();
            cardList.add(imageDownloader.downloadPng(financeInfo.imgCard1));
        }
    }

    /**
     * Same as the front image, but for imgCard2.
     */
    private void collectBackCardBytes() {
        if (!TextUtils.isEmpty(financeInfo.imgCard2)) {
            ImageDownloader imageDownloader = ImageDownloader.getInstance();
            cardList.add(imageDownloader.downloadPng(financeInfo.imgCard2));
        }
    }

    /**
     * Same as the front image, but for imgCard3.
     */
    private void collectLicenseBytes() {
        if (!TextUtils.isEmpty(financeInfo.imgCard3)) {
            ImageDownloader imageDownloader = ImageDownloader.getInstance();
            cardList.add(imageDownloader.downloadPng(financeInfo.imgCard3));
        }
    }

    /**
     * Replaces the model with an empty one, so nature, backfill flag, images, occupation, industry
     * and all text are lost. The caller's setup method must then set the nature again.
     */
    private void resetFinanceInfo() {
        financeInfo = new FinanceInfo();
        // Also clears bytes that the backfill downloads added, because those belonged to the
        // discarded model.
        cardList.clear();
        areaName.setText("");
    }

    /**
     * Called by every mode setup, so the address and area survive only while the model keeps
     * param4 and area.
     */
    private void restoreAddressAndArea() {
        addressInput.setText(TextUtils.isEmpty(financeInfo.param4) ? "" : financeInfo.param4);
        areaName.setText(TextUtils.isEmpty(financeInfo.area) ? "" : financeInfo.area);
    }
}
