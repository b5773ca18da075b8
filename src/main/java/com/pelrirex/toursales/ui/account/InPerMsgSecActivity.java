/*
 * Runs the second profile step, which takes a real name, company and job and submits them through
 * the presenter. Company and job are picked on CheckNameActivity and arrive through the EventBus
 * handler updateCurPage, which fills the text views that submit reads. On success the values go to
 * the user repository, a DestoryPageEvent is posted and InPerMsgFourActivity opens with
 * FORM_INPER.
 */
package com.pelrirex.toursales.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.CompanyJobList;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.DestoryPageEvent;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.account.presenter.AuthPresenter;
import com.pelrirex.toursales.ui.account.view.AuthView;
import com.pelrirex.toursales.ui.account.view.JobNameType;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//员工个人填写资料的页面
public class InPerMsgSecActivity extends WithTokenBaseFuncActivity<AuthPresenter> implements AuthView {

    private TextView nextButton;

    private WithClearEditText nameEdit;
    private RelativeLayout companyLayout;
    private TextView companyText;
    private RelativeLayout jobLayout;
    private TextView jobText;


    /**
     * The three checks run in order and the first empty trimmed value shows its toast and stops
     * the submit.
     */
    private void submit() {
        if (TextUtils.isEmpty(Objects.requireNonNull(nameEdit.getText()).toString().trim())) {
            ToastUtil.showAppToast("请输入真实姓名!");
            return;
        }

        if (TextUtils.isEmpty(companyText.getText().toString().trim())) {
            ToastUtil.showAppToast("请选择企业名称!");
            return;
        }

        if (TextUtils.isEmpty(jobText.getText().toString().trim())) {
            ToastUtil.showAppToast("请选择职位/岗位!");
            return;
        }

        // Sends a fixed 0 in the second argument and an empty string and null in the last two;
        // only name, company and job come from the form.
        presenter.submitConvertFull(nameEdit.getText().toString().trim(), 0, companyText.getText().toString().trim(),
                jobText.getText().toString().trim(), "", null);
    }

    private void onNextClick(Object object) {
        submit();
    }

    /**
     * Finishes this page and opens MainActivity without submitting anything.
     */
    private void onSkipClick(Object object) {
        finish();
        NavigationUtil.startActivity(this, MainActivity.class);
    }

    /**
     * Both pickers open the same CheckNameActivity; only the JobNameType under CHECK_NAME differs.
     */
    private void onCompanyClick(Object object) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHECK_NAME", JobNameType.COMPANY_NAME);
        NavigationUtil.startActivityWithBundle(this, CheckNameActivity.class, bundle);
    }

    private void onJobClick(Object object) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHECK_NAME", JobNameType.JOB_NAME);
        NavigationUtil.startActivityWithBundle(this, CheckNameActivity.class, bundle);
    }

    /**
     * Leaves the name editable when there is no user or inner user. Only when the certificate
     * status is 3 is the field locked and filled with real_name, or with an empty string if
     * real_name is empty.
     */
    private void initData() {
        User user = UserRepository.getInstance().getUser();
        if (user == null || user.user == null) {
            return;
        }

        if (user.user.certificate != null && user.user.certificate.cert != null && user.user.certificate.cert.status == 3) {
            nameEdit.setEnabled(false);
            nameEdit.setText(TextUtils.isEmpty(user.user.real_name) ? "" : user.user.real_name);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inpermsg_second;
    }

    @Override
    public void init() {
        nextButton = (TextView) findView(R.id.tvNext);

        nameEdit = (WithClearEditText) findView(R.id.etPerUserName);
        companyLayout = (RelativeLayout) findView(R.id.rlCompanyName);
        companyText = (TextView) findView(R.id.tvCompanyName);

        jobLayout = (RelativeLayout) findView(R.id.rlJob);
        jobText = (TextView) findView(R.id.tvJob);

        initData();
    }


    @Override
    public void setListener() {
        clickView(nextButton).subscribe(this::onNextClick);
        clickView(findView(R.id.llJumpPage)).subscribe(this::onSkipClick);
        clickView(companyLayout).subscribe(this::onCompanyClick);
        clickView(jobLayout).subscribe(this::onJobClick);
    }

    /**
     * Unlike the first step, data is not checked; the repository is updated from the form with a
     * fixed 0.
     */
    @Override
    public void success(TypeConverInfo data) {
        //员工更新数据
        UserRepository.getInstance().setCompanyProfile(Objects.requireNonNull(nameEdit.getText()).toString().trim(), companyText.getText().toString().trim(), jobText.getText().toString().trim(), 0);
        // Broadcasts to any DestoryPageEvent subscribers before the last page opens.
        EventBus.getDefault().post(new DestoryPageEvent());

        Bundle bundle = new Bundle();
        bundle.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_INPER);
        NavigationUtil.startActivityWithBundle(this, InPerMsgFourActivity.class, bundle);
    }

    @Subscribe
    public void updateCurPage(CompanyJobList.CompanyJob jobs) {
        if (jobs == null) {
            return;
        }

        if (!TextUtils.isEmpty(jobs.company_name)) {
            companyText.setText(jobs.company_name);
        } else if (!TextUtils.isEmpty(jobs.jobs_name)) {
            jobText.setText(jobs.jobs_name);
        }

    }

    @Override
    public AuthPresenter getPresenter() {
        return new AuthPresenter(this);
    }

    @Override
    public void certInfo(AuthDetails data) {

    }

    @Override
    public void uploadSuc(CertInfo data) {

    }

    public void typeListSuc(TypeListInfo data) {

    }
}
