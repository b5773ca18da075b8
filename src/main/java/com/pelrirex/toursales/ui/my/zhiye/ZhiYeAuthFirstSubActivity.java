/*
 * Collects a personal introduction and a set of business tags, submits them, and then opens
 * ZhiYeAuthSecondActivity. getExtra reads the cached user and the FORM_ENTRANCE extra. init
 * prefills the intro field and asks the presenter for the tags of the user's company type.
 * getBusinessTag receives that list, marks the tags the user already holds and binds the list to a
 * grid where each tap toggles isChecked. The next button checks the intro and the selection and
 * calls presenter.submitTags; success() then stores the intro and the chosen ids in UserRepository
 * and passes FORM_ENTRANCE on to the next screen.
 */
package com.pelrirex.toursales.ui.my.zhiye;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.card.TagPresenter;
import com.pelrirex.toursales.ui.my.view.BusinessTagView;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.ItemViewHolder;
import com.pelrirex.toursales.widget.LoadMoreAdapter;
import com.pelrirex.toursales.widget.TongHangGridView;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ZhiYeAuthFirstSubActivity extends WithTokenBaseTitleBarActivity<TagPresenter>
        implements BusinessTagView {

    /**
     * Cached user; init and getBusinessTag read its jobs_intro, company_type and business_tag_id
     * fields.
     */
    private User.UserInfo userInfo;
    private EntranceForm formEntrance;
    private TextView tvIntroLength, tvNext;
    private WithClearEditText etIntro;
    private TongHangGridView gvBusiness;
    /**
     * Tag list from the server, null until getBusinessTag runs. The grid adapter shows these same
     * objects, so the isChecked flags toggled in the grid are the ones the next button reads.
     */
    private List<BusinessList.BusinessInfo> businessInfo;
    /**
     * Filled from the list's toString just before submitting and saved in success(). For example,
     * ids "3" and "7" give the string "[3, 7]", brackets included.
     */
    private String businesstagIds;
    @Override
    public void getExtra() {
        super.getExtra();
        userInfo = UserRepository.getInstance().getUser().user;
        // Only forwarded: success() puts it back into the bundle for the next screen.
        formEntrance = (EntranceForm) getIntent().getSerializableExtra("FORM_ENTRANCE");
    }

    @Override
    public void init() {
        tvNext = (TextView) findView(R.id.tvNext);
        tvIntroLength = (TextView) findView(R.id.tvIntroLength);
        etIntro = (WithClearEditText) findView(R.id.etIntro);

        // The counter is set only when an intro already exists; otherwise it keeps the layout's
        // initial text until the user types.
        if (!TextUtils.isEmpty(userInfo.jobs_intro)) {
            tvIntroLength.setText(userInfo.jobs_intro.length() + "/140");
        }
        CommonUtils.setTextWithMaxLength(etIntro,userInfo.jobs_intro, 140);
        gvBusiness = (TongHangGridView) findView(R.id.businessGridView);
        // The tags come back through getBusinessTag, which fills businessInfo and builds the grid.
        presenter.loadBusinessTags(userInfo.company_type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhiyeauth_first_sub;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText(getString(R.string.zhiye_auth));
    }

    @Override
    public void setListener() {
        clickView(tvNext)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The intro is checked first, so an empty intro is reported even
                                // when no tag is chosen either.
                                if(TextUtils.isEmpty(etIntro.getText().toString().trim())){
                                    ToastUtil.showAppToast("请输入个人简介！");
                                    return;
                                }
                                ArrayList<String> type_ids = new ArrayList<>();
                                // Before the tags load, businessInfo is null. Iterating an empty
                                // list instead sends that case to the "choose a tag" toast.
                                for(BusinessList.BusinessInfo b:businessInfo == null ? new ArrayList<BusinessList.BusinessInfo>() : businessInfo) {
                                    if (b.isChecked) {
                                        // Ids are sent as the string form of the numeric type
                                        // field, the same form getBusinessTag compares against.
                                        type_ids.add(b.type+"");
                                    }
                                }
                                if(type_ids.isEmpty()){
                                    ToastUtil.showAppToast("请选择业务标签！");
                                    return;
                                }
                                businesstagIds = type_ids.toString().trim();
                                presenter.submitTags(etIntro.getText().toString().trim(),type_ids);
                            }
                        });
                    }
                });

        etIntro.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns on every change once the length is 140 or more; the counter below still
                // updates each time.
                if (s.length()>139) {
                    ToastUtil.showAppToast("最多只能输入140个汉字哦！");
                }
                tvIntroLength.setText(s.length() + "/140");
            }
        });
    }

    @Override
    public void uploadSuc(CertInfo certInfo) {

    }

    public void typeListSuc(TypeListInfo typeListInfo) {

    }

    @Override
    public void success(TypeConverInfo info) {
        // etIntro is read again here rather than at submit time, so the stored intro is whatever
        // the field holds when the response arrives.
        UserRepository.getInstance().setJobsInfo(etIntro.getText().toString().trim(),businesstagIds);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FORM_ENTRANCE", formEntrance);
        // FORM_ENTRANCE travels through every step so the last screen can decide where to return.
        NavigationUtil.startActivityWithBundle(this, ZhiYeAuthSecondActivity.class, bundle);
    }

    @Override
    public TagPresenter getPresenter() {
        return new TagPresenter(this);
    }

    @Override
    public void getBusinessTag(BusinessList businessList) {
        this.businessInfo = businessList.items;

        // Pre-select the tags the user already has
        if (!TextUtils.isEmpty(userInfo.business_tag_id)) {
            // business_tag_id is comma-separated. For example, "3,7" checks the tags whose type is
            // 3 and 7. An id with no matching tag is skipped, and " 7" with a space would not
            // match.
            String[] split = userInfo.business_tag_id.split(",");
            for(String k : split){
                for(BusinessList.BusinessInfo b : this.businessInfo) {
                    if (k.equals(b.type+"")){
                        b.isChecked = true;
                        break;
                    }
                }
            }
        }
        // The adapter is built over the same list, so each row's style follows its isChecked flag.
        final LoadMoreAdapter<BusinessList.BusinessInfo> adapter = new LoadMoreAdapter<BusinessList.BusinessInfo>(this, R.layout.item_business, businessInfo) {
            @Override
            protected void convert(ItemViewHolder holder, BusinessList.BusinessInfo businessInfo, int position) {
                holder.setText2(R.id.tvName, businessInfo.name);
                if (businessInfo.isChecked) {
                    holder.setBackground(R.id.tvName,R.drawable.btn_login_login);
                    holder.setTextColor2(R.id.tvName,Color.WHITE);
                } else {
                    holder.setBackground(R.id.tvName,R.drawable.shape_border_gray_circle);
                    holder.setTextColor2(R.id.tvName, ZhiYeAuthFirstSubActivity.this.getResources().getColor(R.color.main_black_color));
                }
            }

        };
        gvBusiness.setAdapter(adapter);

        gvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is matched to the list entry by reference, and only that entry
                // is toggled.
                BusinessList.BusinessInfo business = (BusinessList.BusinessInfo) parent.getItemAtPosition(position);
                for(BusinessList.BusinessInfo b:businessInfo) {
                    if (business==b) {
                        if(business.isChecked){
                            b.isChecked=false;
                        } else{
                            b.isChecked=true;
                        }
                    }
                }
                // Redraws the grid so the toggled tag switches between the filled and the bordered
                // style.
                adapter.notifyDataSetChanged();
            }
        });
        gvBusiness.setFocusable(false);
    }

    @Override
    public void certInfo(AuthDetails authDetails) {

    }

}
