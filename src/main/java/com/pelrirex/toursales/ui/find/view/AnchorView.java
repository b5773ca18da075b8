/*
 * Renders one poster category from a HomePosterInfo.ClassListBean in one of two layouts, chosen by
 * bean.view. When view is 1, one poster shows at a time: photoIndex tracks which one, a "next"
 * control cycles through bean.photos, and taps on the photo or the like button go to the
 * PosterClickListener given to setOnClick. For any other view, it shows a title and a three-column
 * grid filled by HomePosterAdapter, and callers can then add an ad banner with setAdBanner and a
 * "more" link with bindMoreClick. Every construction rewrites the shared static posterSize from
 * the screen width.
 */
package com.pelrirex.toursales.ui.find.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.find.PosterListActivity;
import com.pelrirex.toursales.ui.find.recommend.HomePosterAdapter;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

public class AnchorView extends LinearLayout {

    /**
     * Static, so every AnchorView shares one array, and so does each HomePosterAdapter, because
     * the adapter receives this same array. The most recently constructed view sets the size for
     * all of them.
     */
    static final int[] posterSize = {0, 0};
    private TextView titleView;
    private TextView moreView;
    private RecyclerView recycleView;
    private RoundImageView bannerView;
    private PosterClickListener listener;

    /**
     * Index into bean.photos of the poster shown in the single-poster layout. It starts at 0 and
     * wraps back to 0 after the last photo.
     */
    private int photoIndex = 0;
    /**
     * Stored and returned only for outside callers; nothing in this class reads it.
     */
    private int currentRecycleView = 0;

    public AnchorView(Context context, HomePosterInfo.ClassListBean bean) {
        super(context, null);
        initViews(context, bean);
    }

    private void initViews(Context context, HomePosterInfo.ClassListBean bean) {
        int[] screenHW = DisplayUtils.getScreenSize(context, true);
        // three posters per row, 1080 x 1660 aspect ratio
        posterSize[0] = screenHW[0] / 3 - 20;
        // For a screen 1080 px wide, the width is 1080/3 - 20 = 340 and the height is
        // 340*1660/1080 = 522 after integer truncation. Multiplying before dividing keeps that
        // precision.
        posterSize[1] = posterSize[0] * 1660 / 1080;
        if (bean.view == 1) {
            View item = LayoutInflater.from(context).inflate(R.layout.layout_poster_item_two, this, true);
            bindPosterTwo(item, bean);
        } else {
            View item = LayoutInflater.from(context).inflate(R.layout.layout_poster_item_one, this, true);
            titleView = item.findViewById(R.id.tvPSTTitle);
            moreView = item.findViewById(R.id.tvPSTMore);
            recycleView = item.findViewById(R.id.rvPST);
            bannerView = item.findViewById(R.id.rivPSTBanner);
            bindClassList(context, bean);
        }
    }

    /**
     * With 3 photos the index goes 0→1→2→0. The whole item is then rebound, so the image, the
     * texts, the like state and the listeners all follow the new index.
     */
    private void showNextPhoto(HomePosterInfo.ClassListBean bean, View item, View view) {
        if (photoIndex < bean.photos.size() - 1) {
            photoIndex += 1;
        } else {
            photoIndex = 0;
        }
        bindPosterItem(item, bean);
    }

    private void onPhotoClick(HomePosterInfo.ClassListBean bean, View view) {
        // Reads the field once, so the null check and the call use the same reference.
        PosterClickListener listener = this.listener;
        if (listener != null) {
            listener.onItemClick(bean.photos.get(photoIndex));
        }
    }

    /**
     * Does nothing unless a listener is set. The listener is told first, so the poster it receives
     * still holds the state from before the click. The state is then flipped locally: is_favor 0
     * with favor_num 5 becomes 1 with 6, and the like animation plays.
     */
    private void onLikeClick(HomePosterInfo.ClassListBean bean, View item, View view) {
        HomePosterInfo.RecListBean poster = bean.photos.get(photoIndex);
        PosterClickListener listener = this.listener;
        if (listener != null) {
            listener.onLikeClick(poster);
            if (poster.is_favor == 0) {
                poster.is_favor = 1;
                poster.favor_num += 1;
            } else {
                poster.is_favor = 0;
                poster.favor_num -= 1;
            }
            updateLikeState(item, poster, true);
        }
    }

    /**
     * bannerView is assigned only in the grid branch of initViews, so call this only on views
     * built with bean.view other than 1. The image loads even when isOpen is false; the view is
     * only hidden.
     */
    public void setAdBanner(Context context, HomePosterInfo.AdInfoBean bean, boolean isOpen) {
        if (isOpen) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        Glide.with(context).load(bean.img_url)
                .placeholder(R.drawable.ic_default_1_1)
                .error(R.drawable.ic_default_1_1)
                .into(bannerView);
        // Opens the in-app browser with ad_url under the key "URL", and only when ad_url is
        // non-empty.
        bannerView.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(bean.ad_url)) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", bean.ad_url);
                NavigationUtil.startActivityWithBundle(context, BrowserByX5Activity.class, bundle);
            }
        });
    }

    public void bindClassList(Context context, HomePosterInfo.ClassListBean bean) {
        recycleView.setLayoutManager(new GridLayoutManager(context, 3));
        titleView.setText(bean.classX.name);
        // With an empty photo list no adapter is attached, so the grid keeps whatever adapter it
        // already had.
        if (bean.photos.size() > 0) {
            HomePosterAdapter adapter = new HomePosterAdapter(context, bean.photos, posterSize);
            recycleView.setAdapter(adapter);
        }
    }

    public void bindPosterTwo(View item, HomePosterInfo.ClassListBean bean) {
        RoundImageView riv = item.findViewById(R.id.rivPosterTwo);
        riv.setLayoutParams(new RelativeLayout.LayoutParams(posterSize[0], posterSize[1]));
        LinearLayout like = item.findViewById(R.id.llPTTwoLike);
        LinearLayout info = item.findViewById(R.id.llPTTwoInfo);
        // The "next" listener, and bindPosterItem with it, runs only when there are photos, so
        // photoIndex is never used to index an empty list here.
        if (bean.photos.size() > 0) {
            riv.setVisibility(View.VISIBLE);
            like.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            bindPosterItem(item, bean);
            TextView next = item.findViewById(R.id.tvJieRiNext);
            next.setOnClickListener((v) -> showNextPhoto(bean, item, v));
        } else {
            riv.setVisibility(View.GONE);
            like.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
        }
    }

    public int getCurrentRecycleView() {
        return currentRecycleView;
    }

    public RecyclerView getRecycleView() {
        return recycleView;
    }

    /**
     * Every value comes from bean.photos.get(photoIndex), so photos must be non-empty. The click
     * listeners are set again on each call, capturing this bean and item.
     */
    public void bindPosterItem(View item, HomePosterInfo.ClassListBean bean) {
        RoundImageView riv = item.findViewById(R.id.rivPosterTwo);
        riv.setLayoutParams(new RelativeLayout.LayoutParams(posterSize[0], posterSize[1]));

        TextView title = item.findViewById(R.id.tvJieRiTitle);
        TextView time = item.findViewById(R.id.tvJieRiTime);
        TextView content = item.findViewById(R.id.tvJieRiContent);
        LinearLayout like = item.findViewById(R.id.llPTTwoLike);
        LinearLayout info = item.findViewById(R.id.llPTTwoInfo);

        // Passes false so rebinding, for example after "next", shows the liked state without
        // replaying the animation.
        updateLikeState(item, bean.photos.get(photoIndex), false);
        Glide.with(item.getContext()).load(bean.photos.get(photoIndex).photo)
                .placeholder(R.drawable.ic_default_1_12)
                .error(R.drawable.ic_default_1_12)
                .into(riv);
        title.setText(bean.photos.get(photoIndex).title);
        time.setText(bean.photos.get(photoIndex).dec);
        content.setText(bean.photos.get(photoIndex).content);
        riv.setOnClickListener((v) -> onPhotoClick(bean, v));
        like.setOnClickListener((v) -> onLikeClick(bean, item, v));
    }

    /**
     * moreView exists only in the grid layout. The tap passes the serialized ClassBean to
     * PosterListActivity under the key "CLASS_BEAN".
     */
    public void bindMoreClick(Context context, HomePosterInfo.ClassListBean.ClassBean bean) {
        moreView.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CLASS_BEAN", bean);
            NavigationUtil.startActivityWithBundle(context, PosterListActivity.class, bundle);
        });
    }

    /**
     * When liked, the Lottie view reloads "like.json" in place of the static icon, after
     * cancelling any running animation, and plays only when anim is true. When not liked, the
     * animation is paused and the static icon shows. Either way, the count text shows favor_num.
     */
    public void updateLikeState(View item, HomePosterInfo.RecListBean poster, boolean anim) {
        ImageView iv = item.findViewById(R.id.ivPTTwoLike);
        TextView tvl = item.findViewById(R.id.tvPTTwoLike);
        LottieAnimationView lv = item.findViewById(R.id.lottiePTTwo);
        if (poster.is_favor == 1) {
            lv.cancelAnimation();
            lv.setRenderMode(RenderMode.HARDWARE);
            lv.setAnimation("like.json");
            if (anim) {
                lv.playAnimation();
            }

            lv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else {
            lv.pauseAnimation();
            lv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
        tvl.setText(String.valueOf(poster.favor_num));
    }

    public void setCurrentRecycleView(int currentRecycleView) {
        this.currentRecycleView = currentRecycleView;
    }

    public void setOnClick(PosterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates nothing, so the child-view fields stay null until something assigns them.
     */
    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives poster taps and like taps from the single-poster layout. onLikeClick is called
     * before the local favor state flips.
     */
    public interface PosterClickListener {
        void onItemClick(HomePosterInfo.RecListBean poster);

        void onLikeClick(HomePosterInfo.RecListBean poster);
    }
}
