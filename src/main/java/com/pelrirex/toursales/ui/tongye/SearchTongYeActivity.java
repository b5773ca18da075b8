/*
 * Lets the user look up a peer by phone number. A click on the search button checks the trimmed
 * input and asks the presenter to search, and the presenter answers through contactSearch, which
 * opens the first match's home page or shows an empty hint. The soft keyboard is raised as soon as
 * the views are bound. The other view callbacks come from the shared TongYeView contract and do
 * nothing here.
 */
package com.pelrirex.toursales.ui.tongye;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.LevelUseInfo;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.api.manager.toursales.VirtualNum;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.tongye.presenter.TongYePresenter;
import com.pelrirex.toursales.ui.tongye.view.TongYeView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

public class SearchTongYeActivity extends WithTokenBaseTitleBarActivity<TongYePresenter> implements TongYeView {

    private WithClearEditText searchInput;
    private TextView searchButton;
    private TextView emptyHint;

    private void onSearchClick(Object aVoid) {
        // requireNonNull throws if the field has no Editable. Input made only of whitespace counts
        // as empty and stops with a toast before any request is sent.
        if (TextUtils.isEmpty(Objects.requireNonNull(searchInput.getText()).toString().trim())) {
            ToastUtil.showAppToast("请输入同行的手机号码！");
            return;
        }
        // The text is trimmed again here, so surrounding spaces never reach the presenter.
        presenter.searchByKeyword(searchInput.getText().toString().trim());
    }

    @Override
    public void contactSearch(TongYeList tongYeList) {
        // Only the first item is used; any further matches are ignored.
        if (tongYeList.items.size() > 0) {
            emptyHint.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            // Comparing the logged-in user's no with the match's no picks the self view when the
            // user found their own card, and the visitor view otherwise.
            if (UserRepository.getInstance().getUser().user.no.equals(tongYeList.items.get(0).no)) {
                bundle.putSerializable("ANGLE", ViewAngle.SUBJECT_ANGLE);
            } else {
                bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
            }
            bundle.putSerializable("USERINFO", tongYeList.items.get(0));
            NavigationUtil.startActivityWithBundle(this, HomePageActivity.class, bundle);
        } else {
            // The hint stays visible until a later search returns at least one item, because only
            // the success branch hides it.
            emptyHint.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void init() {
        searchInput = findView(R.id.etSearch);
        searchButton = findView(R.id.tvSearch);
        // Focus is requested first so the soft keyboard has a focused target; SHOW_IMPLICIT marks
        // the request as not explicitly made by the user.
        showInput(searchInput);
        emptyHint = findView(R.id.tvSearchEmpty);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("查找名片");
    }

    @Override
    public void setListener() {
        clickView(searchButton).subscribe(this::onSearchClick);
    }

    public void showInput(final EditText et) {
        et.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_tongye;
    }

    @Override
    public TongYePresenter getPresenter() {
        return new TongYePresenter(this);
    }

    /**
     * This callback and the empty ones below belong to the shared view contract; this screen acts
     * only on contactSearch.
     */
    @Override
    public void constant(TokenInfo.Constant constant) {

    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {

    }

    @Override
    public void levelUse(LevelUseInfo levelUseInfo, User.UserInfo userInfo) {

    }

    @Override
    public void friendAdd(User.UserInfo userInfo, FriendAddSuc friendAddSuc) {

    }

    public void virtualNum(VirtualNum virtualNum) {

    }

    public void searchDuoBi(FriendAddSuc friendAddSuc) {

    }

    @Override
    public void updateStatue() {

    }

    public void myMessage(MyMessageInfo myMessageInfo) {

    }

    public void getBusinessTag(BusinessList businessList) {

    }
}
