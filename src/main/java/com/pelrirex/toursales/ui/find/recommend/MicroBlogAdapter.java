/*
 * Binds recommended feed posts from RecommendedPage into one shared row layout, showing or hiding
 * its blocks according to the item's tool_info and is_micro. Rows without tool_info show one of
 * the content blocks chosen by is_micro; rows with tool_info show a ticket table whose rows come
 * from a nested FormTableAdapter. Taps on the circle header, the content blocks and the ticket
 * table open BrowserByX5Activity with a "URL" bundle. Favor taps toggle the like views in place
 * and report to an optional OnMicroBlogClickListener. bindImages works out sizes into the shared
 * imageSize array, which the three bind*Image methods then read.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.util.log.Logger;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class MicroBlogAdapter extends RecyclerView.Adapter<MicroBlogAdapter.ViewHolder> {

    /**
     * The same callback fires for both favor taps, whether the row is being favored or unfavored,
     * so the receiver has to tell the two apart from the item or its own state.
     */
    public interface OnMicroBlogClickListener {
        void onFavorClick(RecommendedPage.RecMicroBlogItem item);
    }

    /**
     * Caches every view of item_recommend_tiezi. All row variants live in this one layout, and
     * onBindViewHolder hides the blocks a row does not use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView avatar;
        TextView title;
        TextView member;
        TextView blogType;
        TextView typeName;
        TextView blogTitle;
        TextView contentText;
        RelativeLayout contentLayout10;

        TextView viewNum;
        TextView shareNum;
        TextView favorNum;

        RelativeLayout summaryLayout;

        LinearLayout imageLayout;
        RoundImageView image1;
        RoundImageView image2;
        RoundImageView image3;
        View grap1;
        View grap2;

        RelativeLayout contentLayout11;
        TextView type11;
        RoundImageView image11;
        TextView title11;
        TextView area11;

        RelativeLayout ticketTable;
        TextView ticketContent;
        TextView ticketTypeName;
        TextView ticketTitle;
        RecyclerView ticketRecycler;
        LinearLayout ticketLayout;

        RelativeLayout tieziLayout;

        LottieAnimationView likeAnimation;
        RelativeLayout likeLayout;

        public ViewHolder(View view) {
            super(view);

            avatar = view.findViewById(R.id.irtIVHeader);
            title = view.findViewById(R.id.irtTVTitle);
            member = view.findViewById(R.id.irtTVMember);
            blogType = view.findViewById(R.id.irtTV10Type2);
            typeName = view.findViewById(R.id.irt10TypeName2);
            blogTitle = view.findViewById(R.id.irt10BlogTitle2);
            contentText = view.findViewById(R.id.irt10ContextTxt2);
            contentLayout10 = view.findViewById(R.id.irtRL10Content2);

            viewNum = view.findViewById(R.id.irtTVViewNum);
            shareNum = view.findViewById(R.id.irtTVShareNum);
            favorNum = view.findViewById(R.id.irtTVFavorNum);

            summaryLayout = view.findViewById(R.id.irtRL10Summary2);

            imageLayout = view.findViewById(R.id.irtLLImage);
            image1 = view.findViewById(R.id.irtRIVImage1);
            image2 = view.findViewById(R.id.irtRIVImage2);
            image3 = view.findViewById(R.id.irtRIVImage3);
            grap1 = view.findViewById(R.id.irtGrap1);
            grap2 = view.findViewById(R.id.irtGrap2);

            contentLayout11 = view.findViewById(R.id.irtRLContent11);
            type11 = view.findViewById(R.id.irtTVType11);
            image11 = view.findViewById(R.id.irtRIVImage11);
            title11 = view.findViewById(R.id.irtTVTitle11);
            area11 = view.findViewById(R.id.irtTVArea11);

            ticketTable = view.findViewById(R.id.irtTicketTable);
            ticketContent = view.findViewById(R.id.irtTicketTableContentTxt);
            ticketTypeName = view.findViewById(R.id.irtTicketTableTVTypeName);
            ticketTitle = view.findViewById(R.id.irtTicketTableTVTitle);
            ticketRecycler = view.findViewById(R.id.irtTicketTableRecyclerView);
            ticketLayout = view.findViewById(R.id.irtTicketTableLL);

            tieziLayout = view.findViewById(R.id.irtieziRL);

            likeAnimation = view.findViewById(R.id.irtLottiePTOne);
            likeLayout = view.findViewById(R.id.irtRLPTOneLike);
        }
    }

    /**
     * Kept by reference as passed, not copied; a null list gives zero rows.
     */
    List<RecommendedPage.RecMicroBlogItem> items;
    /**
     * Pixel width and height for the image views, shared by all rows. onCreateViewHolder sets it
     * and bindImages resets it from the screen width before rewriting it for the current row.
     */
    int[] imageSize = {0, 0};
    /**
     * May stay null; each click path checks it before calling.
     */
    private OnMicroBlogClickListener listener;

    public MicroBlogAdapter(List<RecommendedPage.RecMicroBlogItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final RecommendedPage.RecMicroBlogItem item = items.get(position);

        // Favor views are set first, whatever the content type of the row.
        bindFavorButtons(item, holder);

        // circles and member_info are dereferenced without a check, so every item must carry both.
        holder.title.setText(item.circles.circles_name);

        Glide
                .with(holder.avatar.getContext())
                .load(item.circles.avatar)
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.avatar)
        ;
        holder.member.setText(item.member_info.real_name);


        holder.tieziLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty also covers null, so a missing circles_url makes the tap do
                // nothing.
                if (!TextUtils.isEmpty(item.circles.circles_url)) {
                    //  跳转到帖子话题
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", item.circles.circles_url);
                    NavigationUtil.startActivityWithBundle(holder.tieziLayout.getContext(), BrowserByX5Activity.class, bundle);
                }
            }
        });
        // Any non-null tool_info selects the ticket table whatever is_micro is; only a null
        // tool_info lets is_micro choose the content block.
        if (item.tool_info == null) {
            //  微文没投票、填表
            holder.contentLayout10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  url/h5_url
                    Bundle bundle = new Bundle();
                    // A non-empty extra_info.url takes priority; otherwise h5_url is sent as the
                    // URL.
                    if (item.extra_info != null && !TextUtils.isEmpty(item.extra_info.url)){
                        bundle.putString("URL", item.extra_info.url);
                    } else {
                        bundle.putString("URL", item.h5_url);
                    }
                    NavigationUtil.startActivityWithBundle(holder.contentLayout10.getContext(), BrowserByX5Activity.class, bundle);
                }
            });

            // Each branch sets the visibility of all three blocks, because a recycled holder may
            // still show another row's block.
            if (item.is_micro == 2) {
                //  文章
                Logger.log("RecommendTieZiAdapter", "文章");
                holder.contentLayout10.setVisibility(View.VISIBLE);
                holder.contentLayout11.setVisibility(View.GONE);
                holder.ticketTable.setVisibility(View.GONE);

                // This case shows no blogType, and the label text goes into typeName instead.
                holder.blogType.setVisibility(View.GONE);
                holder.typeName.setText("文章");
                holder.typeName.setBackgroundResource(R.drawable.shape_adadad);

                holder.blogTitle.setText("         " + item.blog_title);
                // content_txt is parsed as HTML here, but the default branch shows it as plain
                // text in blogType.
                holder.contentText.setText(Html.fromHtml(item.content_txt));
                holder.summaryLayout.setVisibility(View.VISIBLE);

                bindImages(holder, item.images);
            } else if (item.is_micro == 10) {
                //  商情
                Logger.log("RecommendTieZiAdapter", "商情");
                holder.contentLayout10.setVisibility(View.VISIBLE);
                holder.contentLayout11.setVisibility(View.GONE);
                holder.ticketTable.setVisibility(View.GONE);

                // This case shows item.content in blogType, not content_txt.
                holder.blogType.setVisibility(View.VISIBLE);
                holder.blogType.setText(item.content);

                // With no extra_info, typeName, blogTitle and contentText are cleared in this
                // branch.
                if (item.extra_info != null) {
                    holder.typeName.setText(item.extra_info.type_name);

                    holder.blogTitle.setText("         " + item.extra_info.title);
                    holder.contentText.setText(item.extra_info.content);
                } else {
                    holder.typeName.setText("");
                    holder.blogTitle.setText("");
                    holder.contentText.setText("");
                }
                holder.typeName.setBackgroundResource(R.drawable.shape_fd8419);
                holder.summaryLayout.setVisibility(View.VISIBLE);

                bindImages(holder, item.images);
            } else if (item.is_micro == 11) {
                //  优采
                Logger.log("RecommendTieZiAdapter", "优采");
                // Only contentLayout11 is shown, and its title, zone name, image and tap URL all
                // come from extra_info, so this case needs a non-null extra_info.
                holder.contentLayout10.setVisibility(View.GONE);
                holder.contentLayout11.setVisibility(View.VISIBLE);
                holder.ticketTable.setVisibility(View.GONE);

                holder.type11.setText(item.content);
                holder.title11.setText(item.extra_info.title);
                holder.area11.setText("地区：" + item.extra_info.zone_name);
                Glide
                        .with(holder.image11.getContext())
                        .load(item.extra_info.image)
                        .error(R.drawable.ic_default_3_2)
                        .placeholder(R.drawable.ic_default_3_2)
                        .into(holder.image11)
                ;
                holder.contentLayout11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //  url
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", item.extra_info.url);
                        NavigationUtil.startActivityWithBundle(holder.contentLayout11.getContext(), BrowserByX5Activity.class, bundle);
                    }
                });

            } else {
                // Any other is_micro value, including codes not handled above, is bound as a plain
                // post: text in blogType, summary hidden, images still shown.
                Logger.log("RecommendTieZiAdapter", "帖子");
                holder.contentLayout10.setVisibility(View.VISIBLE);
                holder.contentLayout11.setVisibility(View.GONE);
                holder.ticketTable.setVisibility(View.GONE);

                holder.blogType.setVisibility(View.VISIBLE);
                holder.blogType.setText(item.content_txt);
                holder.summaryLayout.setVisibility(View.GONE);

                bindImages(holder, item.images);
            }

        } else {
            //  填表/投票
            holder.contentLayout10.setVisibility(View.GONE);
            holder.contentLayout11.setVisibility(View.GONE);
            // The whole row becomes the ticket table; neither content block is shown.
            holder.ticketTable.setVisibility(View.VISIBLE);
            // With no main, the adapter is removed and the title and content are cleared.
            if (item.tool_info.main != null) {
                holder.ticketContent.setText(item.content_txt);
                holder.ticketTitle.setText(item.tool_info.main.title);

                // A new FormTableAdapter and layout manager are built on every bind, replacing
                // whatever a recycled holder had. The same tool_id is passed to the adapter, so
                // its row layout matches the styling chosen below.
                FormTableAdapter adapter = new FormTableAdapter(item.tool_info.list, item.tool_info.main.tool_id);
                LinearLayoutManager layoutManager = new LinearLayoutManager(holder.ticketRecycler.getContext());
                // tool_id 1 gets one label and colour set; any other value gets the other, with
                // the two white shapes of ticketRecycler and ticketLayout swapped.
                if (item.tool_info.main.tool_id == 1) {
                    Logger.log("RecommendTieZiAdapter", "填表");
                    holder.ticketTypeName.setText("填表");
                    holder.ticketTypeName.setBackgroundResource(R.drawable.shape_4a77f6);
                    holder.ticketRecycler.setBackgroundResource(R.drawable.shape_white_4);
                    holder.ticketLayout.setBackgroundResource(R.drawable.shape_white_9);
                } else {
                    Logger.log("RecommendTieZiAdapter", "投票");
                    holder.ticketTypeName.setText("投票");
                    holder.ticketTypeName.setBackgroundResource(R.drawable.shape_green_5);
                    holder.ticketRecycler.setBackgroundResource(R.drawable.shape_white_9);
                    holder.ticketLayout.setBackgroundResource(R.drawable.shape_white_4);
                }
                holder.ticketRecycler.setLayoutManager(layoutManager);
                holder.ticketRecycler.setAdapter(adapter);
            } else {
                Logger.log("RecommendTieZiAdapter", "No投票、No填表");
                holder.ticketContent.setText("");
                holder.ticketTitle.setText("");
                holder.ticketRecycler.setAdapter(null);
            }
            // main is checked when the tap happens, so a row without main ignores taps rather than
            // sending a null vote_url.
            holder.ticketTable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  url
                    if (item.tool_info.main == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", item.tool_info.main.vote_url);
                    NavigationUtil.startActivityWithBundle(holder.ticketTable.getContext(), BrowserByX5Activity.class, bundle);
                }
            });
        }

        // Counts are set after either branch, so every row shows them.
        holder.viewNum.setText(String.valueOf(item.view_num));
        holder.shareNum.setText(String.valueOf(item.share_num));
        holder.favorNum.setText(String.valueOf(item.favor_num));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Example: a first screen-size value of 1080 gives 720 for a single image and (1080-200)/3
        // = 293 for each thumbnail. bindImages resets this from the screen width on every bind.
        imageSize[0] = DisplayUtils.getScreenSize(parent.getContext(), true)[0]*2/3;
        imageSize[1] = (DisplayUtils.getScreenSize(parent.getContext(), true)[0]-200)/3;

        // Every row inflates the same layout; viewType is never consulted because getItemViewType
        // is not overridden here.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_tiezi, parent, false));
    }

    /**
     * May be set or replaced at any time; each click reads the field when it fires, not when the
     * row was bound.
     */
    public void setListener(OnMicroBlogClickListener listener) {
        this.listener = listener;
    }

    /**
     * The views follow is_favor only at bind time. Taps flip them locally without changing
     * item.is_favor, so a later rebind shows whatever value the item holds then.
     */
    private void bindFavorButtons(final RecommendedPage.RecMicroBlogItem item, final ViewHolder holder) {
        if (item.is_favor > 0) {
            holder.likeAnimation.setVisibility(View.VISIBLE);
            holder.likeLayout.setVisibility(View.GONE);
        } else {
            holder.likeAnimation.setVisibility(View.GONE);
            holder.likeLayout.setVisibility(View.VISIBLE);
        }

        // A tap on the shown animation counts as unfavoring: the plain like button comes back and
        // the listener is told.
        holder.likeAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.likeAnimation.setVisibility(View.GONE);
                holder.likeLayout.setVisibility(View.VISIBLE);

                if (listener != null) {
                    listener.onFavorClick(item);
                }
            }
        });

        // A tap on the plain button reports first, then swaps in the animation view and restarts
        // like.json from the beginning with hardware rendering.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFavorClick(item);
                }

                holder.likeAnimation.setVisibility(View.VISIBLE);
                holder.likeLayout.setVisibility(View.GONE);

                holder.likeAnimation.cancelAnimation();
                holder.likeAnimation.setRenderMode(RenderMode.HARDWARE);
                holder.likeAnimation.setAnimation("like.json");
                holder.likeAnimation.playAnimation();
                holder.likeAnimation.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Sizes are recomputed from the screen width on each call, so a previous row's sizes never
     * carry over. The bind*Image methods read imageSize, so it must be final before they run.
     */
    private void bindImages(ViewHolder holder, List<RecommendedPage.Images> imgs) {

        int screenWidth = DisplayUtils.getScreenSize(holder.imageLayout.getContext(), true)[0];
        imageSize[0] = screenWidth*2/3;
        imageSize[1] = (screenWidth-200)/3;

        // A null or empty list hides the whole image strip.
        if (imgs != null && imgs.size() > 0) {              //  至少有一张图

            holder.imageLayout.setVisibility(View.VISIBLE);

            if (imgs.size() == 1) {                         //  一张图
                // One image: width is 2/3 of the screen and height 3/4 of that, so a 1080 screen
                // gives 720 by 540.
                imageSize[1] = imageSize[0] * 3 / 4;
                holder.image1.setVisibility(View.VISIBLE);
                // grap1 shows only when a second image follows, and grap2 only when a third does.
                holder.grap1.setVisibility(View.GONE);
                bindFirstImage(holder, imgs);

                holder.image2.setVisibility(View.GONE);
                holder.grap2.setVisibility(View.GONE);

                holder.image3.setVisibility(View.GONE);
            } else if (imgs.size() == 2) {                  //  二张图
                // Two or more: width becomes the thumbnail size and height follows the first
                // image's ratio. For example, 293 * 600 / 800 = 219. A first image of unknown
                // width (0) gives square thumbnails.
                imageSize[0] = imageSize[1];
                imageSize[1] = imgs.get(0).width > 0 ? imageSize[0] * imgs.get(0).height / imgs.get(0).width : imageSize[0];
                holder.image1.setVisibility(View.VISIBLE);
                // All images in the row share one size taken from the first image's ratio,
                // whatever their own ratios are.
                holder.grap1.setVisibility(View.VISIBLE);
                bindFirstImage(holder, imgs);
                holder.image2.setVisibility(View.VISIBLE);
                bindSecondImage(holder, imgs);
                holder.grap2.setVisibility(View.GONE);

                holder.image3.setVisibility(View.GONE);
            } else {                                        //  三张及以上
                imageSize[0] = imageSize[1];
                imageSize[1] = imgs.get(0).width > 0 ? imageSize[0] * imgs.get(0).height / imgs.get(0).width : imageSize[0];
                holder.image1.setVisibility(View.VISIBLE);
                holder.grap1.setVisibility(View.VISIBLE);
                bindFirstImage(holder, imgs);
                holder.image2.setVisibility(View.VISIBLE);
                bindSecondImage(holder, imgs);
                holder.grap2.setVisibility(View.VISIBLE);
                // Only indexes 0 to 2 are bound; a fourth or later image is never shown.
                holder.image3.setVisibility(View.VISIBLE);
                bindThirdImage(holder, imgs);
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
    }

    private void bindFirstImage(ViewHolder holder, List<RecommendedPage.Images> imgs) {
        // The new params carry only width and height and replace the view's previous params. All
        // three images read the same imageSize, so they come out the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
        holder.image1.setLayoutParams(params);
        Glide
                .with(holder.image1.getContext())
                .load(imgs.get(0).img)
                .error(R.drawable.ic_default_3_2)
                .placeholder(R.drawable.ic_default_3_2)
                .into(holder.image1)
        ;
    }
    /**
     * Reads index 1, so it is called only when the list has at least two images.
     */
    private void bindSecondImage(ViewHolder holder, List<RecommendedPage.Images> imgs) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
        holder.image2.setLayoutParams(params);
        Glide
                .with(holder.image2.getContext())
                .load(imgs.get(1).img)
                .error(R.drawable.ic_default_3_2)
                .placeholder(R.drawable.ic_default_3_2)
                .into(holder.image2)
        ;
    }
    /**
     * Reads index 2, so it is called only when the list has three or more images.
     */
    private void bindThirdImage(ViewHolder holder, List<RecommendedPage.Images> imgs) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
        holder.image3.setLayoutParams(params);
        Glide
                .with(holder.image3.getContext())
                .load(imgs.get(2).img)
                .error(R.drawable.ic_default_3_2)
                .placeholder(R.drawable.ic_default_3_2)
                .into(holder.image3)
        ;
    }


}
