/*
 * Web page activity whose URL comes from a presenter: init sends the user's phone to
 * DdCodePresenter, which answers through ddCodeSuc, and a non-empty URL is loaded into the web
 * view. The JS bridge handler reports page info, which reveals the title view and is kept for
 * sharing. Tapping the title opens a share dialog only when the page info id is "3". Page titles
 * from the web view appear as the title bar's right text.
 */
package com.pelrirex.toursales.ui.market;

import android.text.TextUtils;
import android.view.View;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.X5RegisterHandler;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;
import com.pelrirex.toursales.ui.market.presenter.DdCodePresenter;
import com.pelrirex.toursales.ui.market.view.DdCodeView;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

public class TotoCodeActivity extends WithTokenBaseTitleBarActivity<DdCodePresenter> implements DdCodeView {
    X5WebView webView;
    User.UserInfo userInfo;
    TitleBar titleBar;
    AppPageInfo pageInfo;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Kept for the bridge and page callbacks, which use it later; the title tap subscription
        // calls share.
        this.titleBar = titleBar;
        clickView(titleBar.getTitleView()).subscribe(this::share);
    }

    /**
     * Needs page info from onPageInfo. For id "3" it builds the share data from that info's title,
     * its extra content and icon, and the URL the web view currently shows, so extra must be
     * present for such pages.
     */
    private void share(Object v) {
        AppPageInfo info = this.pageInfo;
        if (info == null) {
            return;
        }
        if ("3".equals(info.id)) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = this.pageInfo.title;
            shareInfo.content = this.pageInfo.extra.content;
            shareInfo.imgUrl = this.pageInfo.extra.icon;
            shareInfo.miniShareUrl = this.webView.getUrl();
            ShareDialog shareDialog = new ShareDialog(this, shareInfo);
            shareDialog.show();
        }
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // init reads userInfo.phone, so this has to run before init.
        this.userInfo = UserRepository.getInstance().getUser().user;
    }

    @Override
    public void init() {
        // The quote screen's layout is reused and supplies this view id.
        this.webView = (X5WebView) findView(R.id.x5WebQuoTe);
        presenter.loadDdCode(this.userInfo.phone);
        loadPageInfo();
    }

    private void loadPageInfo() {
        new X5RegisterHandler(this, this.webView).setCallback2(new X5RegisterHandler.Callback2() {
            @Override
            public void onId(String id) {
            }

            @Override
            public void onPageInfo(AppPageInfo info) {
                TotoCodeActivity.this.pageInfo = info;
                // The first page info reveals the title view. The right drawable for appPage 25 is
                // added but never cleared for later pages.
                TotoCodeActivity.this.titleBar.getTitleView().setVisibility(View.VISIBLE);
                if (info.appPage == 25) {
                    TotoCodeActivity.this.titleBar.setTitleDrawableRight(R.drawable.ic_titlebar_right_333);
                }
            }
        });
    }

    @Override
    public void setListener() {
        this.webView.setOnX5WebViewListener(new X5WebView.PageListener() {
            @Override
            public void onTitleReceived(String title) {
                TotoCodeActivity.this.titleBar.setRightText(title);
            }

            @Override
            public void onPageFinished2() {
            }
        });
    }

    @Override
    public void ddCodeSuc(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public DdCodePresenter getPresenter() {
        return new DdCodePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quote;
    }


    @Override
    public int getDefaultTitleBarLayout() {
        return R.layout.titlebar_web;
    }
}
