/*
 * Shows HomePosterInfo.RecListBean posters as RecyclerView rows with a photo and a like counter,
 * and reports taps to a PosterListener. A like tap flips the bean's is_favor and favor_num in
 * place, tells the listener, then redraws the like area through updateLikeState with animation
 * enabled. Binding calls the same method with animation disabled, so a recycled row shows the
 * stored state without replaying the effect. With no listener set, taps do nothing and the bean is
 * left unchanged.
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
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class HomePosterAdapter extends RecyclerView.Adapter<HomePosterAdapter.PosterViewHolder> {

    List<HomePosterInfo.RecListBean> beans;
    PosterListener listener;
    /**
     * Built once in the constructor as itemSize[0] by itemSize[1] and set on every poster image,
     * so all holders share this single params object.
     */
    RelativeLayout.LayoutParams itemParams;

    public HomePosterAdapter(Context context,  List<HomePosterInfo.RecListBean> data, int[] itemSize) {
        itemParams = new RelativeLayout.LayoutParams(itemSize[0], itemSize[1]);
        beans = data;
    }

    @NonNull
    @Override
    public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_one, parent, false);
        return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {

        HomePosterInfo.RecListBean bean = beans.get(position);
        // Runs before the image load so a recycled holder drops the previous bean's like icon,
        // animation and count straight away.
        updateLikeState(holder, bean, false);
        holder.posterImage.setLayoutParams(itemParams);
        Glide.with(holder.itemView.getContext())
                .load(bean.photo)
                .placeholder(R.drawable.ic_default_1_12)
                .error(R.drawable.ic_default_1_12)
                .into(holder.posterImage);

        holder.posterImage.setOnClickListener(view -> {
            onPosterClick(bean, view);
        });
        holder.likeLayout.setOnClickListener(view -> {
            // position is the index at bind time and is passed on unchanged to onLike.
            onLikeClick(bean, position, holder, view);
        });
    }

    private void onPosterClick(HomePosterInfo.RecListBean bean, View view) {
        if (listener != null) {
            listener.onItemClick(bean);
        }
    }

    private void onLikeClick(HomePosterInfo.RecListBean bean, int position, PosterViewHolder holder, View view) {
        // Only 0 counts as not liked. 0 becomes 1 and the count goes up by one. Any other value
        // becomes 0 and the count goes down by one, so is_favor 1 with favor_num 5 becomes 0 with
        // 4.
        if (listener != null) {
            // 修改点赞状态
            if ( bean.is_favor == 0) {
                bean.is_favor = 1;
                bean.favor_num++;
            }else {
                bean.is_favor = 0;
                bean.favor_num--;
            }
            // The listener gets the bean already flipped, so it sees the new state and count.
            listener.onLike(bean, position);
            updateLikeState(holder, bean, true);
        }
    }


    @Override
    public int getItemCount() {
        return beans.size();
    }


    public void setListener(@NonNull HomePosterAdapter.PosterListener listener) {
        this.listener = listener;
    }

    public interface PosterListener {
        void onLike(HomePosterInfo.RecListBean bean, int position);
        void onItemClick(HomePosterInfo.RecListBean bean);
    }

    public static class PosterViewHolder extends RecyclerView.ViewHolder {

        RoundImageView posterImage;
        ImageView likeIcon;
        TextView likeCount;
        LottieAnimationView likeAnimation;
        LinearLayout likeLayout;

        public PosterViewHolder(@NonNull View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.rivPosterOne);
            likeIcon = itemView.findViewById(R.id.ivPTOneLike);
            likeCount = itemView.findViewById(R.id.tvPTOneLike);
            likeAnimation = itemView.findViewById(R.id.lottiePTOne);
            likeLayout = itemView.findViewById(R.id.llPTOneLike);
        }


    }

    /**
     * A value of 1 shows the Lottie view loaded with like.json and hides the static icon. Any
     * other value pauses and hides the animation and shows the icon. The count text is set from
     * favor_num in both cases.
     */
    public void updateLikeState(PosterViewHolder holder, HomePosterInfo.RecListBean bean, boolean when_clicke) {
        // 根据点赞状态调整UI
        if (bean.is_favor == 1) {// 已点赞
           // 显示点赞动画，隐藏icon
            holder.likeAnimation.cancelAnimation();
            // The cancel above stops any animation still running on a recycled view before
            // hardware rendering is chosen and like.json is loaded again.
            holder.likeAnimation.setRenderMode(RenderMode.HARDWARE);
            holder.likeAnimation.setAnimation("like.json");
            // Only a click plays the animation; a plain bind leaves it on its loaded frame.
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
