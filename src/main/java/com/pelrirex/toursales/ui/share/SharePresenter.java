/*
 * Runs share-related requests for a DistributionView. Each request method subscribes to one API
 * call through addSubscription, and on a result delivered through subscribe2 most of them tell the
 * view which action finished. requestStoreCardPass instead shows a toast and updates the cached
 * user. buildShareText is the only synchronous helper and builds the text of a page to share.
 */
package com.pelrirex.toursales.ui.share;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;

import app.api.service.CircleApi;
import app.api.service.OrderApi;
import app.api.service.QuoteService;
import app.api.service.TourSalesManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.distribution.model.PackageInfo;
import com.pelrirex.toursales.ui.distribution.view.DistributionView;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;

public class SharePresenter extends ActivityPresenter<DistributionView> {

    public SharePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException restThrowable) {
    }

    /**
     * 分享文章
     */
    public void requestShareBlog(String blog_id, String user_id, int act) {

        addSubscription(CircleApi.getInstance().recordBlogAction(blog_id, user_id, act)
                .subscribe(subscribe2(this::handleShareBlog)));
    }

    private void handleShareBlog(TypeConverInfo result) {
        // The returned TypeConverInfo is not passed on; the view only learns that the action
        // finished.
        view.shareBlog();
    }

    public void requestShareCircles(String act) {

        addSubscription(CircleApi.getInstance().sendCircleAction(act)
                .subscribe(subscribe2(this::handleShareCircles)));
    }

    private void handleShareCircles(TypeConverInfo result) {
        view.shareCircles();
    }

    /**
     * 分享通知
     */
    public String buildShareText(AppPageInfo appPageInfoShowInfo) {

        // Joins the title, desc and HTML-converted content of extra with no separator, then trims
        // the result. For example, title "A", desc "B" and content "<p>C</p>" give "ABC". Empty
        // fields are skipped, a null extra gives an empty string, and the argument itself must be
        // non-null.
        StringBuilder builder = new StringBuilder();
        AppPageInfo.ExtraInfo extraInfo = appPageInfoShowInfo.extra;
        if (null != extraInfo) {

            if (!TextUtils.isEmpty(extraInfo.title)) {

                builder.append(appPageInfoShowInfo.extra.title);
            }

            if (!TextUtils.isEmpty(appPageInfoShowInfo.extra.desc)) {
                builder.append(appPageInfoShowInfo.extra.desc);
            }

            if (!TextUtils.isEmpty(appPageInfoShowInfo.extra.content)) {

                // Html.fromHtml turns markup into styled text, and appending it to the
                // StringBuilder keeps only its characters.
                builder.append(Html.fromHtml(appPageInfoShowInfo.extra.content));
            }
        }

        return builder.toString().trim();
    }

    /**
     * 分享套餐
     */
    public void requestOrderTaoCan(PackageInfo package_info) {
        addSubscription(OrderApi.getInstance().getOrderTaoCanInfo(package_info.member_no, package_info.disc_no)
                .subscribe(subscribe2(result -> handleOrderTaoCan(package_info, result))));
    }

    private void handleOrderTaoCan(PackageInfo package_info, OrderTaoCanInfo result) {
        view.orderTaoCan(result, package_info);
    }

    public void requestStoreCardPass(String fuid, boolean isAutoStoreCard) {

        addSubscription(TourSalesManager.getInstance().getFuidSummary(fuid)
                .subscribe(subscribe2(result -> {

                    // The response body is not used. Any result triggers the toast and the reset
                    // of the flag on the cached user, which needs getUser() and its user to be
                    // non-null.
                    ToastUtil.showAppToast("已发送请求，请等待对方同意~");

                    //已翻牌的 is_store_card_pass 必须设置为0
                    UserRepository.getInstance().getUser().user.is_store_card_pass = 0;
                })));
    }

    public void requestShareReward(String share_channel, int share_scene) {

        addSubscription(QuoteService.getInstance().getConvertInfo(share_channel, share_scene)
                .subscribe(subscribe2(result -> handleShareReward(result))));
    }

    private void handleShareReward(TypeConverInfo result) {

        view.shareReward();
    }
}
