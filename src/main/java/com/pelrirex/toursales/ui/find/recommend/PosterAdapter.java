/*
 * Renders Posters.Poster items from the FooterAdapter base's items list as fixed-size poster rows
 * and forwards image and like taps to a PosterClickListener. The size is worked out once in the
 * constructor from the screen width and shared by all holders. A like tap only calls the listener.
 * The row's like display changes when a later bind reaches onBindViewHolder with a payload whose
 * first element is a Poster, and that bind redraws the row with the like animation. A normal bind
 * redraws the like state without animation.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.Posters;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class PosterAdapter extends FooterAdapter<Posters.Poster, RecyclerView.ViewHolder> {

    PosterClickListener listener;

    /**
     * Index 0 is a third of the first value from DisplayUtils.getScreenSize. Index 1 is that width
     * scaled by 1660/1080 in integer math, so a width of 1080 gives 360, and 360 * 1660 / 1080 =
     * 553.
     */
    final int[] itemSize = {0, 0};
    /**
     * One params object is handed to every poster image, so each row gets the same size.
     */
    RelativeLayout.LayoutParams itemParams;


    public PosterAdapter(Context context) {
        super(context);
        itemSize[0] = DisplayUtils.getScreenSize(context, true)[0] / 3;
        itemSize[1] = itemSize[0] * 1660 / 1080;
        itemParams = new RelativeLayout.LayoutParams(itemSize[0], itemSize[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list adds nothing here. With a payload, only the first element is read
        // and cast to Posters.Poster, so callers must send a Poster as the first payload.
        if (holder instanceof PosterHolder && payloads.size() > 0) {
            Posters.Poster bean = (Posters.Poster) payloads.get(0);
            updateLikeState((PosterHolder) holder, bean, true);
        }
    }

    /**
     * position indexes the base class's items list directly.
     */
    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PosterHolder) holder).bind(items.get(position), position);
    }

    @Override
    public PosterHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_one, parent, false);
        return new PosterHolder(view);
    }

    public void setListener(PosterClickListener listener) {
        this.listener = listener;
    }

    public interface PosterClickListener {
        void onLike(Posters.Poster bean, int position);

        void onItemClick(Posters.Poster bean);
    }

    /**
     * Inner rather than static so it can reach the enclosing adapter's listener, itemParams and
     * updateLikeState.
     */
    public class PosterHolder extends RecyclerView.ViewHolder {

        private final RoundImageView posterImage;
        private final ImageView likeIcon;
        private final TextView likeCount;
        private final LottieAnimationView likeAnimation;
        private final LinearLayout likeLayout;

        public PosterHolder(@NonNull View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.rivPosterOne);
            likeIcon = itemView.findViewById(R.id.ivPTOneLike);
            likeCount = itemView.findViewById(R.id.tvPTOneLike);
            likeAnimation = itemView.findViewById(R.id.lottiePTOne);
            likeLayout = itemView.findViewById(R.id.llPTOneLike);
        }

        public void bind(Posters.Poster bean, int position) {
            // Passing false sets the like icon, animation visibility and count for this bean
            // without playing the animation.
            updateLikeState(this , bean, false);
            posterImage.setLayoutParams(itemParams);
            Glide.with(itemView.getContext())
                    .load(bean.photo)
                    .placeholder(R.drawable.ic_default_1_12)
                    .error(R.drawable.ic_default_1_12)
                    .into(posterImage);

            posterImage.setOnClickListener(view -> {
                onItemClick(bean, view);
            });

            likeLayout.setOnClickListener(view -> {
                // bean and position are fixed at bind time and go to the listener unchanged.
                onLikeClick(bean, position, view);
            });
        }

        private void onItemClick(Posters.Poster bean, View view) {
            if (listener != null) {
                listener.onItemClick(bean);
            }
        }

        /**
         * Nothing on the bean or the view is changed here; with no listener the tap is ignored.
         */
        private void onLikeClick(Posters.Poster bean, int position, View view) {
            if (listener != null) {
                listener.onLike(bean, position);
            }
        }


    }


    /**
     * An is_favor of 1 shows the like.json Lottie view and hides the icon, and any other value
     * shows the icon. favor_num is written to the count either way, and the animation plays only
     * when when_clicke is true.
     */
    public void updateLikeState(PosterHolder holder, Posters.Poster bean, boolean when_clicke) {
        // 根据点赞状态调整UI
        if (bean.is_favor == 1) {// 已点赞
            // 显示点赞动画，隐藏icon
            holder.likeAnimation.cancelAnimation();
            holder.likeAnimation.setRenderMode(RenderMode.HARDWARE);
            holder.likeAnimation.setAnimation("like.json");
            if (when_clicke) {
                holder.likeAnimation.playAnimation();
            }
            holder.likeAnimation.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.GONE);
        } else {
            // 移除动画，切换成icon
            holder.likeAnimation.pauseAnimation();
            holder.likeAnimation.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.VISIBLE);
        }
        holder.likeCount.setText(String.valueOf(bean.favor_num));
    }
}
