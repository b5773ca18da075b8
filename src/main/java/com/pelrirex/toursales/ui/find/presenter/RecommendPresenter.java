/*
 * Drives a fragment's recommended page. It holds two fixed menus built in the constructor and runs
 * the network calls behind the page, registering each with addSubscription and handing most
 * results to RecommendedView. Two paged feeds keep their own page counters, which move forward
 * after each successful load and wrap back to page 1, so repeated calls rotate through the
 * content. Joining a circle chains two calls: joinCircle reads the circle's settings and then
 * calls followCircle, either directly or after a confirm dialog. handleError shows only one error
 * code to the user.
 */
package com.pelrirex.toursales.ui.find.presenter;

import android.view.View;

import app.api.service.CircleService;
import app.api.service.PosterApi;
import app.api.service.UserRepository;
import lib.common.util.log.Logger;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.CircleFollow;
import com.pelrirex.api.manager.toursales.CircleRandomRecommend;
import com.pelrirex.api.manager.toursales.CircleSetting;
import com.pelrirex.api.manager.toursales.FxProductPoster;
import com.pelrirex.api.manager.toursales.FxProducts;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.MicroBlogFavorInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.AddCircleDialog;
import com.pelrirex.toursales.ui.find.view.RecBannerInfo;
import com.pelrirex.toursales.ui.find.view.RecommendedView;
import com.pelrirex.toursales.ui.my.profile.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends BasePresenter<RecommendedView> {

    /**
     * Four fixed top banners, each with a drawable and a jump_type; getRecBannerItems returns this
     * same list.
     */
    private List<RecommendedPage.RecBannerItem> recBannerItems;
    /**
     * Ten fixed menu entries built by initBanners; getBannerInfos returns this same list object,
     * so any change a caller makes is seen here too.
     */
    private List<RecBannerInfo> bannerInfos;
    /**
     * Next page for loadTongYeList. It starts at 1 and is advanced or reset only in the success
     * callback, so a failed request retries the same page.
     */
    private int tongYePage = 1;

    public RecommendPresenter(BaseFragment activity) {
        super(activity);
        // Both lists are filled here, so the getters never return null after construction.
        initBanners();
        initBannerItems();
    }

    private void initBanners() {
        bannerInfos = new ArrayList<>(10);
        // Each entry takes a title, a subtitle (empty when there is none), an icon and an integer
        // code that is passed to RecBannerInfo unchanged; entries are added in a fixed order.
        RecBannerInfo info = new RecBannerInfo("玩圈子", "", R.drawable.ic_wqz, 16);
        bannerInfos.add(info);
        info = new RecBannerInfo("找同行", "", R.drawable.ic_zth, 5);
        bannerInfos.add(info);
        info = new RecBannerInfo("找商机", "", R.drawable.ic_gjs, 4);
        bannerInfos.add(info);
        info = new RecBannerInfo("玩游戏", "领多币", R.drawable.ic_ldb, 800);
        bannerInfos.add(info);
        info = new RecBannerInfo("看资讯", "", R.drawable.ic_kzx, 20);
        bannerInfos.add(info);
        info = new RecBannerInfo("发布帖子", "", R.drawable.ic_ftz, 801);
        bannerInfos.add(info);
        info = new RecBannerInfo("发布需求", "", R.drawable.ic_fxq, 31);
        bannerInfos.add(info);
        info = new RecBannerInfo("邀请同行", "", R.drawable.ic_yqth, 803);
        bannerInfos.add(info);
        info = new RecBannerInfo("分销赚钱", "", R.drawable.ic_qzq, 27);
        bannerInfos.add(info);
        info = new RecBannerInfo("每日打卡", "抽奖", R.drawable.ic_dkqd, 1);
        bannerInfos.add(info);
    }

    private void initBannerItems() {
        recBannerItems = new ArrayList<>(4);
        RecommendedPage.RecBannerItem item;
        // A fresh item is created for every banner; reusing one object would leave four references
        // holding the last values.
        item = new RecommendedPage.RecBannerItem();
        item.resId = R.drawable.ic_banner_0;
        item.jump_type = 20;
        recBannerItems.add(item);
        item = new RecommendedPage.RecBannerItem();
        item.resId = R.drawable.ic_banner_1;
        item.jump_type = 22;
        recBannerItems.add(item);
        item = new RecommendedPage.RecBannerItem();
        item.resId = R.drawable.ic_banner_2;
        item.jump_type = 27;
        recBannerItems.add(item);
        item = new RecommendedPage.RecBannerItem();
        item.resId = R.drawable.ic_banner_3;
        item.jump_type = 16;
        recBannerItems.add(item);
    }

    private void showPosterCreate(TypeConverInfo info) {
        view.posterCreate(info);
    }

    private void showRecommendedPage(RecommendedPage info) {
        view.showRecommended(info);
    }

    public void favorMicroBlog(RecommendedPage.RecMicroBlogItem bean) {
        // Sends the current user id, the blog id and the circle number, so bean.circles must be
        // non-null. A success is only logged and the view is not told.
        addSubscription(CircleService.getInstance().favorBlog(UserRepository.getInstance().getUserId(), bean.id, bean.circles.no).subscribe(createSubscriber(new SuccessCallback<MicroBlogFavorInfo>() {
            @Override
            public void onSuccess(MicroBlogFavorInfo microBlogFavorInfo) {
                Logger.info("RecommendedPresenterImpl", "The current Item is Suc!");
            }
        }, false)));
    }

    public void createPoster(String photoId) {
        addSubscription(PosterApi.getInstance().getPhotoDetail(photoId).subscribe(subscribe3(info -> {
            showPosterCreate(info);
        })));
    }

    public void favorPoster(int type, int position, HomePosterInfo.RecListBean bean, HomePosterInfo.RecListBean bean2) {
        // A type of 1 favours bean and any other type favours bean2; this callback does not pass
        // the result on.
        String mId = type == 1 ? bean.id : bean2.id;
        addSubscription(PosterApi.getInstance().getPhotoFavor(mId).subscribe(subscribe3(new SuccessCallback<PosterFavorInfo>() {
            @Override
            public void onSuccess(PosterFavorInfo info) {

            }
        })));
    }

    public void loadRecommendedPage() {
        // The whole page arrives in one response and is handed to view.showRecommended.
        addSubscription(UserRepository.getInstance().getRecommendedPage().subscribe(createSubscriber(data -> {
            showRecommendedPage(data);
        }, false)));
    }

    @Override
    public void handleError(ApiException e) {
        // Only code -1009 shows its message as a toast; every other error is dropped here.
        if (e.code == -1009) {
            ToastUtil.showAppToast(e.msg);
        }
    }

    public void followCircle(View view, String circleId) {
        addSubscription(UserRepository.getInstance().getCircleFollow(circleId).subscribe(subscribe3(new SuccessCallback<CircleFollow>() {
            @Override
            public void onSuccess(CircleFollow info) {
                // info.msg is inserted as the member number, so a msg of 12 reads 你是第 12 位圈友.
                new AddCircleDialog(view, "你是第 " + info.msg + " 位圈友");
            }
        })));
    }

    public void joinCircle(View mHeadView, String circleId) {
        addSubscription(UserRepository.getInstance().getCircleSetting(circleId).subscribe(subscribe3(new SuccessCallback<CircleSetting>() {
            @Override
            public void onSuccess(CircleSetting info) {
                // A positive join_amount needs the user's consent: the dialog shows the amount in
                // green HTML, and only its confirm button calls followCircle, while cancel does
                // nothing. An amount of zero or less follows at once.
                if (info.join_amount > 0) {
                    new ActionSheetDialog(activity.getActivity(), mHeadView, "加入本圈需要 <font size=\"5\" color=\"#24c873\">"
                            + info.join_amount + "</font> 多币哦～", "暂不加入", "加入")
                            .setActionListener(new ActionSheetDialog.ActionListener() {
                                @Override
                                public void onConfirm() {
                                    followCircle(mHeadView, circleId);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    followCircle(mHeadView, circleId);
                }
            }
        })));
    }

    public void loadTongYeList() {
        addSubscription(UserRepository.getInstance().getTongYeList(null, null, null, 0, tongYePage, 3).subscribe(createSubscriber(new SuccessCallback<TongYeList>() {
            @Override
            public void onSuccess(TongYeList info) {
                // Advances while pages remain and wraps afterwards; with a total_page of 3, calls
                // fetch pages 1, 2, 3, 1 and so on. A total_page of 0 or 1 keeps requesting page
                // 1.
                if (tongYePage < info.total_page) {
                    tongYePage++;
                } else {
                    tongYePage = 1;
                }
                view.showUsers(info.items);
            }
        }, false)));
    }

    public void loadFxProductPoster(RecommendedPage.RecFxProductItem item) {
        // item is captured so the view receives the images together with the product they belong
        // to.
        addSubscription(UserRepository.getInstance().getFxProductPoster(item.spCode).subscribe(createSubscriber(new SuccessCallback<FxProductPoster>() {
            @Override
            public void onSuccess(FxProductPoster info) {
                view.showProductImages(info.items, item);
            }
        }, false)));
    }

    public void loadCircleRecommend() {
        addSubscription(UserRepository.getInstance().getCircleRandomRecommend().subscribe(createSubscriber(new SuccessCallback<CircleRandomRecommend>() {
            @Override
            public void onSuccess(CircleRandomRecommend info) {
                view.showCircles(info.items);
            }
        }, false)));
    }

    /**
     * Next page for loadFxProducts. Unlike tongYePage, it wraps after a fixed 9 pages rather than
     * after the server's page count.
     */
    private int fxProductPage = 1;

    public void loadFxProducts() {
        addSubscription(UserRepository.getInstance().getFxProducts(fxProductPage).subscribe(createSubscriber(new SuccessCallback<FxProducts>() {
            @Override
            public void onSuccess(FxProducts info) {
                // Pages run from 1 to 9, so after page 9 loads the counter resets to 1. info.items
                // must be non-null for its list to be read.
                if (fxProductPage < 9) {
                    fxProductPage++;
                } else {
                    fxProductPage = 1;
                }
                view.showFxProducts(info.items.list);
            }
        }, false)));
    }

    public List<RecommendedPage.RecBannerItem> getRecBannerItems() {
        return recBannerItems;
    }

    public List<RecBannerInfo> getBannerInfos() {
        return bannerInfos;
    }
}
