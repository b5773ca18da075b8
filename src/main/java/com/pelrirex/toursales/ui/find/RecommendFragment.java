/*
 * Shows a recommendation feed: init looks up the views, asks the presenter to load the page and
 * starts a 3-second timer that rotates the top banner and alternates a user-count line. When the
 * presenter delivers a RecommendedPage, showRecommended keeps it in the page field and hands each
 * section to its own bind method, and most of those hide their section's container when their data
 * is null. setListener wires the click handlers, the entry grid and the banner pager, and it
 * reloads the page whenever the scroll view returns to the top. The timer, the game banner and the
 * entry grid all read the shared page field. onDestroy stops the timer through cancelRefresh.
 */
package com.pelrirex.toursales.ui.find;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.ProductPosterDialog;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.find.presenter.RecommendPresenter;
import com.pelrirex.toursales.ui.find.recommend.DestinationAdapter;
import com.pelrirex.toursales.ui.find.recommend.HomePosterAdapter;
import com.pelrirex.toursales.ui.find.recommend.MicroBlogAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecBannerAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecBannerImageAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecCircleAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecommendCategoryAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecommendFxProductAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecommendNewsAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecommendPeerAdapter;
import com.pelrirex.toursales.ui.find.recommend.RecommendRecentAdapter;
import com.pelrirex.toursales.ui.find.poster.PosterSharePopup;
import com.pelrirex.toursales.ui.find.view.RecBannerInfo;
import com.pelrirex.toursales.ui.find.view.RecommendedView;
import com.pelrirex.toursales.ui.market.CheckQuoTeActivity;
import com.pelrirex.toursales.ui.market.view.MarketPageType;
import com.pelrirex.toursales.ui.message.SystemListActivity;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the RecommendedView for RecommendPresenter: the presenter loads data and calls the show
 * methods back, and the fragment binds adapters and forwards user actions to the presenter or to
 * NavigationUtil. setListener uses views found in init, such as entryRecycler, bannerPager and
 * scrollView, so it needs init to have run first.
 */
public class RecommendFragment extends MvpFragment<RecommendPresenter> implements RecommendedView {
    private ImageView gameImage;
    private TextView userCountText;

    private RecyclerView entryRecycler;      //图标分类
    private ViewPager2 bannerPager;     //广告轮播条
    private ViewFlipper newsFlipper;        //头条新闻

    private RecyclerView userRecycler;       //推荐用户
    private RecyclerView circleRecycler;     //推荐圈子
    private RecyclerView microBlogRecycler;  //推荐贴子
    private RecyclerView discoverRecycler;   //发现
    private RecyclerView posterRecycler;     //微海报
    private RecyclerView newsRecycler;       //头条
    private RecyclerView destinationRecycler;//目的地
    private RecyclerView recentCategoryRecycler;       //近期活动分类
    private RecyclerView recentItemsRecycler;       //近期活动分类内容
    private FrameLayout refreshHeader;
    private ImageView downImage;
    public RelativeLayout messageLayout;
    private NestedScrollView scrollView;

    private Subscription refreshSubscription;       //顶部广告轮播计时
    /**
     * Last page received in showRecommended, and null until the first load. The timer and the
     * click handlers check it for null before reading it, so they can run before any data arrives.
     */
    private RecommendedPage page;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected RecommendPresenter createPresenter() {
        return new RecommendPresenter(this);
    }

    /**
     * Unsubscribes the banner timer and clears the field, so a second call, or a call before
     * startBannerTimer, does nothing.
     */
    public void cancelRefresh() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    @Override
    public void init() {
        recentCategoryRecycler = (RecyclerView) findView(R.id.frrecentRVCategory);
        recentItemsRecycler = (RecyclerView) findView(R.id.frrecentRVItems);
        messageLayout = (RelativeLayout) findView(R.id.frRLMessage);
        scrollView = (NestedScrollView) findView(R.id.nestedScrollView);
        refreshHeader = (FrameLayout) findView(R.id.headerRefresh);
        downImage = (ImageView) findView(R.id.imageDown);
        destinationRecycler = (RecyclerView) findView(R.id.frdestinationRecyclerView);
        posterRecycler = (RecyclerView) findView(R.id.frposterRecyclerView);
        newsRecycler = (RecyclerView) findView(R.id.frnRecyclerView);
        discoverRecycler = (RecyclerView) findView(R.id.frdRecyclerView);
        microBlogRecycler = (RecyclerView) findView(R.id.frtRecyclerView);
        circleRecycler = (RecyclerView) findView(R.id.frcRecyclerView);
        gameImage = (ImageView) findView(R.id.frIVPlayGame);
        userRecycler = (RecyclerView) findView(R.id.frpRecyclerView);
        newsFlipper = (ViewFlipper) findView(R.id.frViewFlipper);
        userCountText = (TextView) findView(R.id.frbTextPerson);
        entryRecycler = (RecyclerView) findView(R.id.frbRecyclerView);
        // The entry icons are laid out five per row; the adapter itself is attached later in
        // setListener.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(entryRecycler.getContext(), 5);
        entryRecycler.setLayoutManager(gridLayoutManager);
        bannerPager = (ViewPager2) findView(R.id.frbViewPager);

        // The load is asynchronous and the timer starts right away, which is why the timer's tick
        // reads page only behind null checks.
        presenter.loadRecommendedPage();
        startBannerTimer();
    }

    @Override
    public void showUsers(List<User.UserInfo> datas) {
        bindUsers(datas);
    }

    @Override
    public void showCircles(List<RecommendedPage.RecCircleItem> items) {
        bindCircles(items);
    }

    public void startBannerTimer() {
        // Observable.interval emits 0, 1, 2 and so on every 3000 ms off the main thread, and
        // observeOn moves each tick onto the Android main thread so that the pager and the
        // TextView are touched only there. The subscription is kept so that cancelRefresh can stop
        // it.
        refreshSubscription = Observable.interval(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void call(Long aLong) {
                        int currentItem = bannerPager.getCurrentItem();
                        // The banner index is capped at 3 here, not at the adapter's item count,
                        // so the pager cycles 0→1→2→3→0 and then repeats.
                        if (currentItem == 3) {
                            currentItem = 0;
                        } else {
                            currentItem++;
                        }
                        bannerPager.setCurrentItem(currentItem);

                        // The tick number alternates the text: even ticks (0, 2, …) show
                        // yesterday's new users and odd ticks show the platform total, so each
                        // message stays for 3 s. A count of zero or missing stats skips the
                        // update, and the previous text then stays on screen.
                        if (aLong.intValue() % 2 == 0) {
                            if (page != null && page.yesStat != null && page.yesStat.virtual_add_num > 0) {
                                userCountText.setText("昨日新增 " + page.yesStat.virtual_add_num + " 人");
                            }
                        } else {
                            if (page != null && page.todayStat != null && page.todayStat.virtual_num > 0) {
                                userCountText.setText("平台总用户 " + page.todayStat.virtual_num + " 人");
                            }
                        }
                    }
                });
    }

    @Override
    public void showRecommended(RecommendedPage page) {
        this.page = page;
        bindNews(page.annount);
        bindUsers(page.recContact.items);
        bindGameBanner(page.underAd);
        bindCircles(page.recCircles);
        bindMicroBlog(page.recMicroBlog);
        bindDiscover(page.recFxProduct.list);
        bindHeadlines(page.recHeadlines);
        bindPosters(page.recPoster);
        bindDestinations(page.recDestZone);
        refreshHeader.setVisibility(View.GONE);
        ((AnimationDrawable) downImage.getBackground()).stop();
        showMessageNotice(page.hasMessageNotice);
        bindRecent(page.activityList);
    }

    /**
     * 绑定近期活动
     */
    private void bindRecent(RecommendedPage.ActivityList activityList) {
        // A null list hides the whole recent-activity block. As in the other bind methods, nothing
        // makes a hidden section visible again on a later call.
        if (activityList == null) {
            findView(R.id.frrecentRL).setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentCategoryRecycler.setLayoutManager(layoutManager);
        // A synthetic "全部" category is inserted at index 0, preselected, and linked to more_url.
        // The server's category list is changed in place, so the adapter and the click listener
        // both see the extra first item.
        RecommendedPage.Category all = new RecommendedPage.Category();
        all.cate_name = "全部";
        all.isChecked = true;
        all.url = activityList.more_url;
        activityList.category.add(0, all);
        RecommendCategoryAdapter categoryAdapter = new RecommendCategoryAdapter(activityList.category);
        recentCategoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryClickListener(new RecommendCategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(List<RecommendedPage.Category> activityList, int position) {
                // Keeps a single selection: only the clicked index stays checked. For example,
                // clicking position 2 of 4 leaves the flags as false, false, true, false.
                // notifyDataSetChanged then redraws every chip so that the old highlight clears.
                for (int i = 0; i < activityList.size(); i++) {
                    RecommendedPage.Category category = activityList.get(i);
                    category.isChecked = i == position;
                }
                categoryAdapter.notifyDataSetChanged();
            }
        });

        // The "more" button opens activityList.more_url in the X5 browser activity, passed under
        // the "URL" key that the other browser launches in this class also use.
        clickView(findView(R.id.frrecentChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", activityList.more_url);
                NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recentItemsRecycler.setLayoutManager(linearLayoutManager);
        // The activity items are shown in a vertical list with no click handling attached here.
        RecommendRecentAdapter recentAdapter = new RecommendRecentAdapter(activityList.items);
        recentItemsRecycler.setAdapter(recentAdapter);
    }

    /**
     * 是否显示系统消息通知
     *
     * @param hasMessageNotice 1显示 其他不显示
     */
    private void showMessageNotice(int hasMessageNotice) {
        if (hasMessageNotice == 1) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定目的地数据
     */
    private void bindDestinations(List<RecommendedPage.DesZone> desZone) {
        if (desZone == null) {
            findView(R.id.frdestinationRL).setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        destinationRecycler.setLayoutManager(layoutManager);
        // Card size comes from the screen size: sizes[0] becomes a third of it plus 40, and
        // sizes[1] is 1.5 times that, using integer math. For example, 1080 gives 360 + 40 = 400
        // and then 400 * 3 / 2 = 600.
        int[] sizes = DisplayUtils.getScreenSize(getActivity(), true);
        sizes[0] = (sizes[0] / 3) + 40;
        sizes[1] = sizes[0] * 3 / 2;
        DestinationAdapter adapter = new DestinationAdapter(desZone, sizes);
        destinationRecycler.setAdapter(adapter);
    }

    /**
     * 绑定海报数据
     */
    private void bindPosters(List<HomePosterInfo.RecListBean> posters) {
        if (posters == null) {
            findView(R.id.frposterRL).setVisibility(View.GONE);
            return;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        posterRecycler.setLayoutManager(gridLayoutManager);
        int[] sizes = DisplayUtils.getScreenSize(getActivity(), true);
        // Each poster cell is a third of the screen minus 20, with the height scaled by 1660/1080.
        // For example, 1080 gives 340, and 340 * 1660 / 1080 = 522 after integer division.
        sizes[0] = sizes[0] / 3 - 20;
        sizes[1] = sizes[0] * 1660 / 1080;
        HomePosterAdapter adapter = new HomePosterAdapter(getActivity(), posters, sizes);
        posterRecycler.setAdapter(adapter);
        adapter.setListener(new HomePosterAdapter.PosterListener() {
            @Override
            public void onLike(HomePosterInfo.RecListBean bean, int position) {
                // The liked item and its adapter position go to the presenter, so it can identify
                // which cell the favour applies to.
                presenter.favorPoster(2, position, null, bean);
            }

            @Override
            public void onItemClick(HomePosterInfo.RecListBean bean) {
                // A tap asks the presenter to build a poster for that item's id. posterCreate
                // below is the view callback that shows a PosterSharePopup anchored on this grid.
                presenter.createPoster(bean.id);
            }
        });
    }

    /**
     * 绑定头条
     */
    private void bindHeadlines(List<RecommendedPage.RecHeadLinesItem> recHeadlines) {
        // Unlike the other sections, headlines have no null check, so the list goes to the adapter
        // exactly as received.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        newsRecycler.setLayoutManager(layoutManager);
        RecommendNewsAdapter adapter = new RecommendNewsAdapter(recHeadlines);
        newsRecycler.setAdapter(adapter);
    }

    /**
     * 绑定发现产品数据
     */
    private void bindDiscover(List<RecommendedPage.RecFxProductItem> items) {
        // This method serves both the initial page and the discover "change" button (via
        // showFxProducts). Each call replaces the adapter, so the old list and its click listener
        // are dropped.
        if (items == null) {
            findView(R.id.frdiscoverRL).setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        discoverRecycler.setLayoutManager(layoutManager);

        RecommendFxProductAdapter adapter = new RecommendFxProductAdapter(items);
        discoverRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecommendFxProductAdapter.ProductClickListener() {
            @Override
            public void onItemClick(RecommendedPage.RecFxProductItem item) {
                // Tapping a product asks the presenter for its poster images; showProductImages is
                // the callback that opens a ProductPosterDialog with them.
                presenter.loadFxProductPoster(item);
            }
        });
    }

    /**
     * 绑定推荐贴子数据
     */
    private void bindMicroBlog(RecommendedPage.RecMicroBlog recMicroBlog) {
        // The section is hidden only when the whole RecMicroBlog object is null; its items list
        // goes to the adapter as it is.
        if (recMicroBlog == null) {
            findView(R.id.frtieziRL).setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        microBlogRecycler.setLayoutManager(layoutManager);

        MicroBlogAdapter microBlogAdapter = new MicroBlogAdapter(recMicroBlog.items);
        microBlogRecycler.setAdapter(microBlogAdapter);
        microBlogAdapter.setListener(new MicroBlogAdapter.OnMicroBlogClickListener() {
            @Override
            public void onFavorClick(RecommendedPage.RecMicroBlogItem item) {
                presenter.favorMicroBlog(item);
            }
        });
    }

    /**
     * 绑定游戏引导广告
     */
    private void bindGameBanner(List<RecommendedPage.RecBannerItem> banners) {
        // Only the first ad is used. A null or empty list leaves gameImage unchanged, and the
        // launcher icon is shown while loading and if the load fails.
        if (banners != null && banners.size() > 0) {
            RecommendedPage.RecBannerItem item = banners.get(0);
            FragmentActivity activity = getActivity();
            // Glide needs a live activity; if the fragment is detached this throws
            // NullPointerException before Glide is called.
            Objects.requireNonNull(activity);
            Glide.with(activity)
                    .load(item.img_url)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(gameImage);
        }
    }

    /**
     * 绑定推荐用户
     *
     * @param users 用户数据
     */
    private void bindUsers(List<User.UserInfo> users) {
        // Three users per row, and a new layout manager and adapter are created on every call,
        // both from showRecommended and from showUsers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        userRecycler.setLayoutManager(gridLayoutManager);
        RecommendPeerAdapter peerAdapter = new RecommendPeerAdapter(getActivity(), users);
        userRecycler.setAdapter(peerAdapter);
    }

    /**
     * 绑定推荐圈子
     */
    private void bindCircles(List<RecommendedPage.RecCircleItem> circles) {
        if (circles == null) {
            findView(R.id.frcircleRL).setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        circleRecycler.setLayoutManager(layoutManager);
        RecCircleAdapter adapter = new RecCircleAdapter(circles);
        circleRecycler.setAdapter(adapter);
        adapter.setListener(new RecCircleAdapter.OnCircleClickListener() {
            @Override
            public void onItemClick(RecommendedPage.RecCircleItem item) {
                // The recycler is passed along with the circle number, presumably as a view for
                // the presenter's feedback UI, and item.no identifies the circle to join.
                presenter.joinCircle(circleRecycler, item.no);
            }
        });
    }

    /**
     * 绑定今日头条
     */
    private void bindNews(List<RecommendedPage.Annount> annount) {
        if (annount == null) {
            findView(R.id.frnewsRL).setVisibility(View.GONE);
            return;
        }

        // Clearing first stops a reload from appending a second copy of every headline. After
        // that, one title view is inflated per announcement.
        newsFlipper.removeAllViews();
        for (RecommendedPage.Annount item : annount) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied, so the ViewFlipper gives the row its default parameters.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_new_header, null);
            TextView title = view.findViewById(R.id.frnhTitle);
            title.setText(item.ad_title);
            newsFlipper.addView(view);
        }

        newsFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
        newsFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);

        newsFlipper.setFlipInterval(3000); // 设置动画间隔时长
        newsFlipper.startFlipping();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRefresh();
    }

    @Override
    public void showFxProducts(List<RecommendedPage.RecFxProductItem> items) {
        bindDiscover(items);
    }

    @Override
    public void showProductImages(List<String> images, RecommendedPage.RecFxProductItem item) {
        // The dialog is created with the discover list as its anchor view and is not kept in a
        // field.
        new ProductPosterDialog(discoverRecycler, images, item);
    }

    @Override
    public void posterCreate(TypeConverInfo converInfo) {
        new PosterSharePopup(getActivity(), posterRecycler, converInfo);
    }

    @Override
    public void setListener() {
        // The unread badge is hidden before opening the system message list, so it stays hidden
        // until the next page load sets it again.
        clickView(messageLayout).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                messageLayout.setVisibility(View.GONE);
                NavigationUtil.startActivity(getActivity(), SystemListActivity.class);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This fires on every scroll change that ends at offset 0, so scrolling away and
                // back triggers another load each time. The header and animation started here are
                // stopped in showRecommended. The cast assumes that downImage's background is an
                // AnimationDrawable.
                if (scrollY == 0) {
                    refreshHeader.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) downImage.getBackground()).start();
                    presenter.loadRecommendedPage();
                }
            }
        });
        // The "change" buttons for posts, headlines and posters post fixed page-event codes
        // through NavigationUtil, while the buttons for circles, peers and discover reload their
        // own section through the presenter.
        clickView(findView(R.id.frtChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                NavigationUtil.postPageEvents(16);
            }
        });
        clickView(findView(R.id.frcChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                presenter.loadCircleRecommend();
            }
        });
        clickView(findView(R.id.frpChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                presenter.loadTongYeList();
            }
        });
        clickView(findView(R.id.frdChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                presenter.loadFxProducts();
            }
        });
        clickView(findView(R.id.frnChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                NavigationUtil.postPageEvents(20);
            }
        });
        clickView(findView(R.id.frposterChange)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                NavigationUtil.postPageEvents(22);
            }
        });
        clickView(findView(R.id.frRLPlayGame)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Uses the same first underAd entry that bindGameBanner displays. A positive
                // ad_type is posted as a page event; zero or a negative value opens ad_url in the
                // browser instead. For example, an ad with ad_type 0 opens its URL.
                if (page != null && page.underAd != null && page.underAd.size() > 0) {
                    int type = page.underAd.get(0).ad_type;
                    if (type > 0) {
                        NavigationUtil.postPageEvents(type);
                    } else {
                        String url = page.underAd.get(0).ad_url;
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", url);
                        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                    }
                }
            }
        });

        // The entry grid's items come from presenter.getBannerInfos(), not from the loaded page,
        // so the icons are present before any page data arrives.
        final RecBannerAdapter bannerAdapter = new RecBannerAdapter(presenter.getBannerInfos());
        entryRecycler.setAdapter(bannerAdapter);
        bannerAdapter.setListener(new RecBannerAdapter.OnBannerClickListener() {
            @Override
            public void onItemClick(RecBannerInfo info) {
                // Routes the tapped entry by jump type. 800 and 803 open page URLs and silently do
                // nothing until a page has loaded. 801 starts the camera-permission scan flow. 31
                // opens the quote screen. Every other value is posted unchanged as a page event.
                int jumpType = info.getJumpType();
                if (800 == jumpType) { //游戏引导页
                    if (page == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", page.playGameUrl);
                    NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                } else if (jumpType == 801) { //扫一扫
                    // The scan branch casts the host activity to BaseFuncActivity, so this
                    // fragment must be hosted by one; the JSON argument is passed through as
                    // written.
                    FragmentActivity activity = getActivity();
                    Objects.requireNonNull(activity);
                    ((BaseFuncActivity) activity).checkCameraPermissions(1, "{\"circles_no\":\"0\"}");
                } else if (31 == jumpType) {  //我要报价
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CHECK_QUO_TE", MarketPageType.WEB_PAGE_IN);
                    NavigationUtil.startActivityWithBundle(getActivity(), CheckQuoTeActivity.class, bundle);
                } else if (803 == jumpType) {        //邀请好友
                    if (page == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", page.inviteUrl);
                    NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                } else {
                    NavigationUtil.postPageEvents(jumpType);
                }
            }
        });

        // The banner images come from the presenter's list. A tap posts the item's jump_type,
        // which is the same event route used by the default branch of the entry grid.
        RecBannerImageAdapter imageAdapter = new RecBannerImageAdapter(bannerPager.getContext(), presenter.getRecBannerItems());
        bannerPager.setAdapter(imageAdapter);
        imageAdapter.setListener(new RecBannerImageAdapter.OnBannerItemClickListener() {
            @Override
            public void onItemClick(RecommendedPage.RecBannerItem item) {
                NavigationUtil.postPageEvents(item.jump_type);
            }
        });
    }
}
