/*
 * Runs a poster browsing screen: a cover-flow carousel of recommended posters with a page counter
 * and like control, followed by a vertical stack of category sections whose scroll positions are
 * kept in step with a row of tabs. init registers with the EventBus and then posts a PosterEvent,
 * which this fragment's own refresh handler receives; refresh clears the sections and asks the
 * presenter for data. The data arrives in showHomePoster, which fills the carousel, builds the
 * sections and attaches the scroll and tab listeners. Like and poster-creation requests go to the
 * presenter, and their results come back through onFavorResult and posterCreate.
 */
package com.pelrirex.toursales.ui.find;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.poster.PosterSharePopup;
import com.pelrirex.toursales.ui.find.presenter.PosterPresenter;
import com.pelrirex.toursales.ui.find.recommend.HomePosterAdapter;
import com.pelrirex.toursales.ui.find.recommend.PosterImageAdapter;
import com.pelrirex.toursales.ui.find.view.AnchorView;
import com.pelrirex.toursales.ui.find.view.FindPosterView;
import com.pelrirex.toursales.ui.find.view.PosterEvent;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.pelrirex.toursales.widget.CustomScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import lib.common.util.log.Logger;
import recycler.coverflow.RecyclerCoverFlow;

public class PosterFragment extends MvpFragment<PosterPresenter> implements FindPosterView {
    private TabLayout tabLayout;
    /**
     * Set on touch-down in the scroll view and cleared when a tab is selected, so onScrollChanged
     * only moves the tab indicator during scrolls the user started.
     */
    private boolean isTouching;
    private RecyclerCoverFlow coverFlow;
    private TextView currentPageText;
    private int currentPosition = 0;
    private TextView totalPageText;
    /**
     * The initial values are overwritten in init before the carousel is sized or the adapter is
     * built.
     */
    int[] posterSize = new int[]{169, 260};
    private ImageView likeIcon;
    private TextView likeCountText;
    private LottieAnimationView likeAnimation;
    private LinearLayout container;
    private RelativeLayout bannerLayout;
    /**
     * Tab index last applied by selectTab; it starts at 0, so the first call with 0 does not move
     * the indicator.
     */
    private int currentIndex;
    private AnchorView currentAnchor;
    private CustomScrollView scrollView;
    private AppBarLayout appBarLayout;
    /**
     * Tab i is mapped to anchorViews entry i, so the order here must match the order in which
     * sections are added.
     */
    private final String[] tabTitles = new String[]{"每日一签", "最新上图", "心灵鸡汤", "节日祝福", "生日祝福"};
    private final List<AnchorView> anchorViews = new ArrayList<>();

    public static PosterFragment newInstance() {
        return new PosterFragment();
    }

    /**
     * Only moves the indicator through setScrollPosition and does not select the tab, so the
     * tab-selected listener, which would start another smooth scroll, is not triggered by scroll
     * syncing.
     */
    private void selectTab(int anchorView) {
        if (currentIndex != anchorView) {
            tabLayout.setScrollPosition(anchorView, 0.0f, true);
        }
        currentIndex = anchorView;
    }

    @Override
    protected PosterPresenter createPresenter() {
        return new PosterPresenter(this);
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeState(HomePosterInfo.RecListBean crtItem, boolean isAnimation) {
        // is_favor == 1 means liked: the Lottie view replaces the static icon. The animation is
        // cancelled and reloaded first so a new like starts from the beginning, and it plays only
        // when isAnimation is true, i.e. after a user like rather than on load or swipe.
        if (crtItem.is_favor == 1) {
            likeAnimation.cancelAnimation();
            likeAnimation.setRenderMode(RenderMode.HARDWARE);
            likeAnimation.setAnimation("like.json");
            if (isAnimation) {
                likeAnimation.playAnimation();
            }
            likeAnimation.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.GONE);
        } else {
            likeAnimation.pauseAnimation();
            likeAnimation.setVisibility(View.GONE);
            likeIcon.setVisibility(View.VISIBLE);
        }
        likeCountText.setText(String.valueOf(crtItem.favor_num));
    }

    @Override
    public void onFavorResult(int roleType, int currentPosition, PosterFavorInfo posterFavorInfo, HomePosterInfo.RecListBean recListBean, HomePosterInfo.RecListBean recListBean1) {
        //点赞或取消点赞
        if (roleType == 1) {
            // roleType 1 is the value sent by onLikeButtonClicked for the carousel; only then is
            // the item updated and the like state animated. Roles 2 and 3 from the category
            // sections only reach the log line here.
            recListBean.is_favor = posterFavorInfo.is_like;
            recListBean.favor_num = posterFavorInfo.favor_num;
            updateLikeState(recListBean, true);
        } else {
            Logger.log("PosterFragment", "========== 点赞接口  ===============");
        }
    }

    @Subscribe
    public void gotoTop(TopEvent topEvent) {
        // Only type 4 is handled. The reset runs only when the app bar offset is non-zero: the bar
        // is re-expanded, the page scrolls to the top, and the indicator returns to the first tab.
        if (topEvent != null && topEvent.type == 4) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                    scrollView.smoothScrollTo(0, 0);
                    selectTab(0);
                }
            }
        }
    }

    @Override
    public void init() {
        // Poster width is a third of the first value from getScreenSize, and height keeps a
        // 1080:1660 ratio; e.g. 1080 gives width 360 and height 360*1660/1080 = 553 after integer
        // division.
        posterSize[0] = DisplayUtils.getScreenSize(getActivity(), true)[0] / 3;
        posterSize[1] = posterSize[0] * 1660 / 1080;
        Logger.log("PosterFragment", "width=" + posterSize[0] + ",height=" + posterSize[1]);
        EventBus.getDefault().register(this);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        coverFlow = (RecyclerCoverFlow) findView(R.id.rvPoster);
        // The carousel height is fixed to one poster's height so the cover flow does not size
        // itself to its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, posterSize[1]);
        coverFlow.setLayoutParams(layoutParams);
        currentPageText = (TextView) findView(R.id.tvPostCurrent);
        totalPageText = (TextView) findView(R.id.tvPostTotal);
        likeIcon = (ImageView) findView(R.id.ivPTLike);
        likeCountText = (TextView) findView(R.id.tvPTLike);
        likeAnimation = (LottieAnimationView) findView(R.id.lottie);
        container = (LinearLayout) findView(R.id.llContainer);
        bannerLayout = (RelativeLayout) findView(R.id.rlBanner);
        scrollView = (CustomScrollView) findView(R.id.cusScrollView);
        // Tabs are created once per init, in tabTitles order, before any section exists; tabs
        // without a matching section are ignored in onTabSelected.
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        appBarLayout = (AppBarLayout) findView(R.id.posterAppBarLayout);
        // Posted last, after container and the other views are assigned, because refresh uses
        // container as soon as it receives this event.
        EventBus.getDefault().post(new PosterEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the destroyed fragment no longer receives
        // TopEvent or PosterEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void posterCreate(TypeConverInfo typeConverInfo) {
        // The popup is built against the carousel view with the presenter's conversion result, and
        // no reference to it is kept.
        new PosterSharePopup(getActivity(), coverFlow, typeConverInfo);
    }

    @Override
    public void showHomePoster(HomePosterInfo data) {
        // Runs in this order: carousel first, then the sections, then setListener, which clears
        // old tab listeners so repeated loads do not stack them.
        showPosters(data.recList);
        addAnchorViews(data);
        setListener();
    }

    /**
     * 刷新
     */
    @Subscribe
    public void refresh(PosterEvent posterEvent) {
        if (posterEvent != null) {
            // Sections and anchorViews are cleared together before reloading, so tab indices point
            // to the new sections rather than to stale ones.
            container.removeAllViews();
            currentAnchor = null;
            anchorViews.clear();
            presenter.loadHomePoster();
        }
    }

    @SuppressLint({"SetTextI18n"})
    private void showPosters(List<HomePosterInfo.RecListBean> recList) {
        // An empty list hides the banner and carousel and returns before recList.get(0), which
        // would otherwise throw.
        if (recList.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            coverFlow.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        coverFlow.setVisibility(View.VISIBLE);
        // Shows the total as, e.g., "/12"; the current page text is set only when the carousel
        // reports a selection.
        totalPageText.setText("/" + recList.size());
        // currentPosition is reset to 0 on each load.
        currentPosition = 0;
        HomePosterInfo.RecListBean crtItem = recList.get(currentPosition);
        updateLikeState(crtItem, false);
        coverFlow.setLoop();
        PosterImageAdapter adapter = new PosterImageAdapter(recList, posterSize);
        coverFlow.setAdapter(adapter);
        // Both lambdas capture this load's recList, so selection and the like button read from the
        // same list the adapter shows.
        coverFlow.setOnItemSelectedListener((position) -> onPosterSelected(recList, position));
        adapter.setListener((item) -> onPosterClick(item));
        clickView(findView(R.id.rlCLLike)).subscribe((o) -> onLikeButtonClicked(recList, o));
    }

    private void addAnchorViews(HomePosterInfo data) {
        if (data == null) {
            return;
        }
        // Builds one AnchorView per class, in classList order, and passes the loop index to
        // setCurrentRecycleView; only the first section gets the first ad, and only when adInfo is
        // non-empty.
        for (int i = 0; i < data.classList.size(); ++i) {
            currentAnchor = new AnchorView(getActivity(), data.classList.get(i));
            currentAnchor.setCurrentRecycleView(i);
            if (i == 0 && data.adInfo.size() > 0) {
                currentAnchor.setAdBanner(getActivity(), data.adInfo.get(0), true);
            }
            if (currentAnchor != null) {
                // Sections whose view is not 1 take likes through their HomePosterAdapter with
                // role 2 and the adapter position, and also get a "more" click bound to classX.
                // Sections with view 1 use AnchorView's own listener with role 3 and position 0.
                if (data.classList.get(i).view != 1) {
                    HomePosterAdapter adapter = (HomePosterAdapter) currentAnchor.getRecycleView().getAdapter();
                    if (adapter != null) {
                        adapter.setListener(new HomePosterAdapter.PosterListener() {
                            @Override
                            public void onLike(HomePosterInfo.RecListBean recListBean, int position) {
                                //点赞
                                presenter.favorPoster(2, position, null, recListBean);
                            }

                            @Override
                            public void onItemClick(HomePosterInfo.RecListBean recListBean) {
                                presenter.createPoster(recListBean.id);
                            }
                        });
                    }
                    currentAnchor.bindMoreClick(getActivity(), data.classList.get(i).classX);
                } else {
                    currentAnchor.setOnClick(new AnchorView.PosterClickListener() {
                        @Override
                        public void onItemClick(HomePosterInfo.RecListBean recListBean) {
                            presenter.createPoster(recListBean.id);
                        }

                        //点赞
                        @Override
                        public void onLikeClick(HomePosterInfo.RecListBean recListBean) {
                            presenter.favorPoster(3, 0, null, recListBean);
                        }
                    });
                }
            }
            // Appending in loop order keeps anchorViews index i equal to tab i and to the
            // section's place in the container.
            anchorViews.add(currentAnchor);
            container.addView(currentAnchor);
        }
    }

    private void onPosterSelected(List<HomePosterInfo.RecListBean> recList, int position) {
        currentPosition = position;
        // The page counter is 1-based, so carousel position 0 shows "1".
        currentPageText.setText(String.valueOf(position + 1));
        updateLikeState(recList.get(position), false);
    }

    private void onPosterClick(HomePosterInfo.RecListBean recListBean) {
        presenter.createPoster(recListBean.id);
    }

    private void onLikeButtonClicked(List<HomePosterInfo.RecListBean> recList, Object o) {
        // Uses currentPosition as last set by onPosterSelected, or 0 right after a load.
        presenter.favorPoster(1, currentPosition, recList.get(currentPosition), null);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void setListener() {
        //自定义ScrollView监听Touch事件
        scrollView.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
        scrollView.setCallbacks((x, y, oldx, oldy) -> onScrollChanged(x, y, oldx, oldy));
        //自定义TabLayout监听
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the flag keeps the smooth scroll below from feeding back into
                // onScrollChanged and reselecting other tabs.
                isTouching = false;
                int position = tab.getPosition();
                // Tab positions index straight into anchorViews, in the same order as tabTitles.
                // A tab with no anchor does nothing.
                if (position >= anchorViews.size()) {
                    return;
                }
                AnchorView anchor = anchorViews.get(position);
                // Scrolls to the section's top within its parent, so the tab jumps the page to the
                // start of that category.
                int top = anchor.getTop();
                scrollView.smoothScrollTo(0, top);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    private boolean onTouch(View view, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN. Returning false leaves the touch to the scroll
        // view, so normal scrolling still works.
        if (event.getAction() == 0) {
            isTouching = true;
        }
        return false;
    }

    //手动滚动时同步选中已滚动到的分类标签
    private void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Checks the first five sections in order, and a later match overrides an earlier one, so
        // the last section whose top minus 10 is above y wins. With tops 0, 800 and 1600 and y =
        // 900, sections 0 and 1 match (900 > 790) but section 2 does not, so tab 1 is selected.
        // The 10-pixel margin switches tabs just before a section's top reaches the scroll
        // position.
        if (isTouching) {
            for (int i = 0; i < anchorViews.size(); ++i) {
                if (i == 0 && y > anchorViews.get(0).getTop() - 10) {
                    selectTab(0);
                } else if (i == 1 && y > anchorViews.get(1).getTop() - 10) {
                    selectTab(1);
                } else if (i == 2 && y > anchorViews.get(2).getTop() - 10) {
                    selectTab(2);
                } else if (i == 3 && y > anchorViews.get(3).getTop() - 10) {
                    selectTab(3);
                } else if (i == 4 && y > anchorViews.get(4).getTop() - 10) {
                    selectTab(4);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The view IDs looked up in init must exist in this layout.
        return R.layout.layout_poster_list;
    }
}
