/*
 * Shows the home-page user's profile card: name, contact details, company fields and business
 * tags. The profile first comes from the arguments in initData, and later from the presenter
 * through getMyMessageSuccess. Both paths end in bindInfo, which fills each row through
 * setContactRow and the tags through renderTags. When the angle is not SUBJECT_ANGLE and the
 * user's card has not been added, contact details are masked and a request-card area is shown;
 * tapping that area asks the presenter to send a request. An UpdateMyInfoEvent on EventBus reloads
 * the profile.
 */
package com.pelrirex.toursales.ui.my.profile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.unit.presenter.MyMessagePresenter;
import com.pelrirex.toursales.ui.my.unit.view.MyMessageView;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.util.CommonUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class IntroFragment extends MvpFragment<MyMessagePresenter> implements MyMessageView {

    private TextView realNameView;
    private TextView phoneView;       //手机
    private TextView emailView;       //顾贴邮箱
    private TextView qqView;          //顾贴QQ
    private TextView weChatView;      //顾贴微信
    private TextView addressView;     //顾贴地址
    private TextView companyView;     //个顾贴公司信息
    private TextView jobView;         //顾贴职位
    private TextView faxView;         //顾贴传真
    private TextView introView;       //顾贴简介
    private TextView remarkView;      //顾贴备注
    private FlowLayout tagLayout;      //顾贴标签容器
    private LinearLayout hideInfoLayout;       //收名片显示
    private LinearLayout showInfoLayout;       //已收名片显示
    /**
     * The last profile loaded; while it is null, bindInfo does nothing.
     */
    private MyMessageInfo message;


    private void bindInfo() {
        // Returns before any view is touched, for example when no profile was passed in the
        // arguments.
        if (message == null) {
            return;
        }
        User.UserInfo info = message.info;

        // Switches between the full-info block and the request-card block before the rows are
        // filled.
        toggleInfoVisibility(info);

        //非主观角度且未添加名片时隐藏联系方式
        boolean shouldHide = HomePageActivity.angleEnum != ViewAngle.SUBJECT_ANGLE && info.is_store_card_add != 1;

        //手机
        setContactRow((RelativeLayout) findView(R.id.rlHPPhone), phoneView, info.phone, shouldHide, true, false);
        //顾贴邮箱
        setContactRow((RelativeLayout) findView(R.id.rlHPEmail), emailView, info.email, shouldHide, false, false);
        //顾贴QQ
        setContactRow((RelativeLayout) findView(R.id.rlHPQQ), qqView, info.qq, shouldHide, false, false);
        //加微信
        setContactRow((RelativeLayout) findView(R.id.rlHPWeChat), weChatView, info.weixin, shouldHide, false, false);
        //顾贴地址
        setContactRow((RelativeLayout) findView(R.id.rlHPAddress), addressView, info.address, shouldHide, false, true);
        //顾贴公司信息
        setContactRow((RelativeLayout) findView(R.id.rlHPCompany), companyView, info.company_name, false, false, false);
        //顾贴职位
        setContactRow((RelativeLayout) findView(R.id.rlHPJob), jobView, info.jobs, false, false, false);
        //顾贴传真
        setContactRow((RelativeLayout) findView(R.id.rlHPFax), faxView, info.fax, false, false, false);
        //顾贴简介
        setContactRow((RelativeLayout) findView(R.id.rlHPInTro), introView, info.jobs_intro, false, false, false);
        //顾贴备注
        setContactRow((RelativeLayout) findView(R.id.rlHPBZ), remarkView, info.remark, false, false, false);

        //真实姓名
        setContactRow((RelativeLayout) findView(R.id.rlFPIRealName), realNameView, info.real_name, false, false, false);

        //渲染标签
        renderTags(info.tag);
    }

    /**
     * Passes the profile through the arguments so that initData can read it back after
     * re-creation.
     */
    public static IntroFragment newInstance(MyMessageInfo message) {
        IntroFragment introFragment = new IntroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MY_MESSAGE", message);
        introFragment.setArguments(bundle);
        return introFragment;
    }

    @Override
    protected MyMessagePresenter createPresenter() {
        return new MyMessagePresenter(this);
    }

    /**
     * Rebuilds the tag chips from scratch; a null list keeps the current chips, while an empty
     * list removes them all.
     */
    public void renderTags(List<BusinessList.BusinessInfo> tags) {
        if (tags == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins and the padding below are in pixels, and one params object is shared by
        // all chips.
        layoutParams.setMargins(20, 5, 20, 5);

        if (tagLayout != null) {
            // Clears the old chips so that a reload after UpdateMyInfoEvent replaces them instead
            // of adding more.
            tagLayout.removeAllViews();
        }
        for (int i = 0; i < tags.size(); i++) {
            TextView view = new TextView(getActivity());
            view.setPadding(28, 10, 28, 10);
            view.setText(tags.get(i).name);
            view.setTextColor(Color.BLACK);
            // Each chip is a single line, at most 10 ems wide, with text size 13 sp.
            view.setMaxEms(10);
            view.setTextSize(13);
            view.setSingleLine();
            view.setBackgroundResource(R.drawable.shape_grap_1);
            view.setLayoutParams(layoutParams);
            tagLayout.addView(view, layoutParams);

        }
    }

    /**
     * Shows a row only when its text is non-empty. With shouldHide set, the text is masked, and
     * isPhone is checked before isAddress. A phone row goes through CommonUtils.maskPhoneNumber.
     * An address row becomes province plus zone plus "****". Any other hidden row goes through
     * CommonUtils.maskName.
     */
    @SuppressLint("SetTextI18n")
    public void setContactRow(RelativeLayout layout, TextView view, String content
            , boolean shouldHide, boolean isPhone, boolean isAddress) {
        if (!TextUtils.isEmpty(content)) { //如果文字不为空，显示
            layout.setVisibility(View.VISIBLE);
            if (shouldHide) { //非主观角度且未添加名片时隐藏联系方式
                if (isPhone) {
                    view.setText(CommonUtils.maskPhoneNumber(content));
                } else if (isAddress) {
                    // The masked address ignores content and is built from message.info, so
                    // message must be set when this runs, as it is whenever bindInfo calls here.
                    view.setText(message.info.prov_cn + message.info.zone_cn + "****");
                } else {
                    view.setText(CommonUtils.maskName(content));
                }
            } else { //显示全部联系方式
                view.setText(content);
            }
        } else { //如果文字为空，隐藏
            // An empty value hides the whole row, whether masked or not.
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * SUBJECT_ANGLE always shows the full block. Other angles show the full block only when
     * is_store_card_add is 1, and the request block otherwise.
     */
    public void toggleInfoVisibility(User.UserInfo info) {
        if (HomePageActivity.angleEnum == ViewAngle.SUBJECT_ANGLE) { //主观角度
            showInfoLayout.setVisibility(View.VISIBLE);
            hideInfoLayout.setVisibility(View.GONE);
        } else { //客观角度
            if (info.is_store_card_add == 1) { //已添加名片
                showInfoLayout.setVisibility(View.VISIBLE);
                hideInfoLayout.setVisibility(View.GONE);
            } else { //未添加名片
                //隐藏全部信息
                showInfoLayout.setVisibility(View.GONE);
                hideInfoLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void getMyMessageSuccess(MyMessageInfo myMessageInfo) {
        // Stores the new profile so that later taps and events read the current card state.
        message = myMessageInfo;
        bindInfo();
    }

    @Override
    public void showTypeChecked() {
        // Like HomePageActivity.addCard: the request is now pending (0).
        ToastUtil.showAppToast("已发送请求，请等待对方同意~");
        message.info.is_store_card_add = 0;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        // 初始化简介数据
        realNameView = findView(R.id.tvFPIRealName);
        phoneView = findView(R.id.tvHPInfoPhone);
        emailView = findView(R.id.tvHPInfoEmail);
        qqView = findView(R.id.tvHPInfoQQ);
        weChatView = findView(R.id.tvHPInfoWeChat);
        addressView = findView(R.id.tvHPInfoAddress);
        companyView = findView(R.id.tvHPInfoCompany);
        jobView = findView(R.id.tvHPInfoJob);
        faxView = findView(R.id.tvHPInfoFax);
        introView = findView(R.id.tvHPInfoIntro);
        remarkView = findView(R.id.tvHPRemark);
        tagLayout = findView(R.id.gridViewHPTag);
        hideInfoLayout = findView(R.id.llHPHideInfo);
        showInfoLayout = findView(R.id.llHPShowInfo);

        // Fills the views from message if it is already set; otherwise nothing is bound until
        // getMyMessageSuccess arrives.
        bindInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {

        /** 触发收名片事件 */
        clickView(hideInfoLayout).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // 0 means a request is already pending, so a second tap only repeats the toast.
                // Any other value sends a new request for this uid, and on success showTypeChecked
                // sets the value to 0.
                if (message.info.is_store_card_add == 0) {
                    ToastUtil.showAppToast("已向对方要名片，等待对方同意");
                } else {
                    presenter.checkType(message.info.uid);
                }
            }
        });
    }

    @Subscribe
    public void updateUserInfo(UpdateMyInfoEvent event) {
        //重新获取用户信息
        if (event != null) {
            // Reloads by the home-page user's no; the result returns through getMyMessageSuccess,
            // which rebinds every row.
            presenter.loadMessages(HomePageActivity.userInfo.no);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Reads back the profile that newInstance stored under MY_MESSAGE.
        message = (MyMessageInfo) getArguments().getSerializable("MY_MESSAGE");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_intro;
    }

}
