/*
 * Shows a paged list of circle posts, one row per CircleList.Circles, and sends delete and like
 * taps to an outside listener. createDataViewHolder always builds a CircleContentViewHolder, and
 * bindDataViewHolder passes each item to its bind. bind chooses which blocks to show: the empty
 * placeholder, deleted text, the article block, the 优才 block, a form or vote tool, and up to three
 * images. Other taps open activities through NavigationUtil. A like change can be applied without
 * a full rebind by sending the updated item as a payload, which only redraws the like animation
 * and count.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.poll.LookActivity;
import com.pelrirex.toursales.ui.post.form.FormListActivity;
import com.pelrirex.toursales.ui.post.form.FormWriteActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.ItemViewHolder;
import com.pelrirex.toursales.widget.LoadMoreAdapter;
import com.pelrirex.toursales.widget.RoundImageView;
import com.pelrirex.toursales.widget.TongHangGridView;
import com.pelrirex.toursales.widget.edit.HashtagHighlightRule;
import com.pelrirex.toursales.widget.edit.HighlightManager;
import com.pelrirex.toursales.widget.edit.RichEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Row data comes from the items list of FooterAdapter. The only state shared between rows is the
 * views map, the single image size and the listener.
 */
public class CircleAdapter extends FooterAdapter<CircleList.Circles, RecyclerView.ViewHolder> {
    /**
     * Maps each bound position to the row view last bound there. A recycled view is stored again
     * under its new position.
     */
    final SparseArray<View> views = new SparseArray<>();
    OnCircleActionListener listener;
    /**
     * One square size, worked out once in the constructor, that every image cell in every row's
     * grid uses.
     */
    final LinearLayout.LayoutParams imageParams;

    public CircleAdapter(Context context) {
        super(context);
        // A third of the first value from getScreenSize, less 48. If that value is 1080, the width
        // is 360 - 48 = 312, so each cell is 312 × 312.
        int width = DisplayUtils.getScreenSize(context, true)[0] / 3;
        width -= 48;
        imageParams = new LinearLayout.LayoutParams(width, width);
    }


    /**
     * The full bind runs through super first. After that, if a payload is present, the first
     * payload must be a CircleList.Circles, because it is cast straight to that type, and it
     * redraws only the like views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);

        CircleList.Circles dongTai;

        // Partial update: only the like state is refreshed
        if (holder instanceof CircleContentViewHolder && payloads.size() > 0) {
            dongTai = (CircleList.Circles) payloads.get(0);
            updateLikeState((CircleContentViewHolder) holder, dongTai);
        }

    }

    /**
     * A liked item cancels any running animation, reloads "like.json" and plays it from the start,
     * then shows the animation in place of the static icon. An unliked item pauses the animation
     * and hides it. The count is written from favor_num in both cases.
     */
    private void updateLikeState(CircleContentViewHolder holder, CircleList.Circles dongTai) {
        if (dongTai.is_favor == 1) {
            holder.lottieView.cancelAnimation();
            holder.lottieView.setRenderMode(RenderMode.HARDWARE);
            holder.lottieView.setAnimation("like.json");
            holder.lottieView.playAnimation();
            holder.lottieView.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.GONE);
        } else {
            holder.lottieView.pauseAnimation();
            holder.lottieView.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.VISIBLE);
        }

        holder.likeText.setText(String.valueOf(dongTai.favor_num));
    }

    /**
     * The position is recorded before binding. The holder is cast to CircleViewHolder, which holds
     * for every holder createDataViewHolder returns.
     */
    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        views.put(position, holder.itemView);
        ((CircleViewHolder) holder).bind(items.get(position), position);
    }

    @SuppressLint("InflateParams")
    @Override
    public CircleViewHolder createDataViewHolder(ViewGroup parent, int i) {

        // Inflated with no parent, which is the reason for the InflateParams suppression. The view
        // type i is ignored, so every data row uses item_circles.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circles, null);

        return new CircleContentViewHolder(view);

    }


    /**
     * Looks each child view up once in the constructor. Holders are recycled, so bind must set the
     * visibility and listeners of every block on each call, or the values from an earlier post
     * would stay on screen.
     */
    public class CircleContentViewHolder extends CircleViewHolder {

        RelativeLayout emptyLayout;
        LinearLayout contentLayout;
        RelativeLayout formLayout;

        LottieAnimationView lottieView;
        ImageView likeIcon;
        RelativeLayout likeLayout;

        RelativeLayout noticeLayout;
        TextView noticeOtherText;

        RelativeLayout photosLayout;
        CircleImageView headerImage;
        TextView nameText;
        TextView jobText;
        RichEditText contentText;
        TextView commentsText;
        TextView shareText;
        TextView likeText;
        TextView picNumText;
        TextView topicText;
        TextView deleteText;
        TextView timeText;
        TongHangGridView gridView;

        RelativeLayout wzLayout;
        TextView wzLabel;
        TextView wzTitleText;
        TextView wzContentText;

        LinearLayout youCaiLayout;


        public CircleContentViewHolder(View itemView) {

            super(itemView);

            noticeLayout = (RelativeLayout) itemView.findViewById(R.id.rlNotice);
            noticeOtherText = (TextView) itemView.findViewById(R.id.tvNoticeOther);

            emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rlEmpty);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llCircleContent);

            formLayout = (RelativeLayout) itemView.findViewById(R.id.rlCircleForm);

            photosLayout = (RelativeLayout) itemView.findViewById(R.id.rlCLPhotos);
            headerImage = (CircleImageView) itemView.findViewById(R.id.civCLHeader);
            nameText = (TextView) itemView.findViewById(R.id.tvCLName);
            jobText = (TextView) itemView.findViewById(R.id.tvCLJob);
            contentText = (RichEditText) itemView.findViewById(R.id.tvCLContent);
            commentsText = (TextView) itemView.findViewById(R.id.tvCLComments);
            shareText = (TextView) itemView.findViewById(R.id.tvCLShare);
            likeText = (TextView) itemView.findViewById(R.id.tvCLLike);
            picNumText = (TextView) itemView.findViewById(R.id.tvCLNum);
            topicText = (TextView) itemView.findViewById(R.id.tvCircleTxt);
            deleteText = (TextView) itemView.findViewById(R.id.tvCLDelete);
            timeText = (TextView) itemView.findViewById(R.id.tvCircleTime);
            gridView = (TongHangGridView) itemView.findViewById(R.id.circleGridView);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.rlCLLike);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.lottie);
            likeIcon = (ImageView) itemView.findViewById(R.id.ivCLLike);

            wzLayout = (RelativeLayout) itemView.findViewById(R.id.rlCircleWZ);
            wzLabel = (TextView) itemView.findViewById(R.id.tvCircleWZLabel);
            wzTitleText = (TextView) itemView.findViewById(R.id.tvCircleWZ);
            wzContentText = (TextView) itemView.findViewById(R.id.tvCircleWZContent);

            youCaiLayout = (LinearLayout) itemView.findViewById(R.id.llCircleYouCai);


        }

        /**
         * Fills the shared form block for a fill-form tool. The name view and type view are looked
         * up from itemView on each call, and each bind creates a new layout manager and
         * FormsAdapter. A tap on the block and a tap on a form row both reach openFormList.
         */
        private void bindFillForm(View itemView, CircleList.Circles circles) {
            //表单
            TextView nameText = (TextView) itemView.findViewById(R.id.tvCircleFormName);
            nameText.setText(circles.tool_info.main.title);

            TextView typeText = (TextView) itemView.findViewById(R.id.tvCircleFormType);
            typeText.setText("填表");
            typeText.setBackgroundResource(R.drawable.shape_5eaaff);

            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.rvForms);

            LinearLayoutManager layout = new LinearLayoutManager(itemView.getContext());
            recyclerView.setLayoutManager(layout);

            final FormsAdapter adapter = new FormsAdapter(circles.tool_info.list);
            recyclerView.setAdapter(adapter);

            formLayout.setOnClickListener(v -> onFormClick(circles, v));

            adapter.setOnItemClickListener(() -> onFormSelect(circles));
        }

        /**
         * datas holds at most three URLs, chosen by bind. circles supplies the full image list
         * used for the preview. isShowPicNum shows the total-count label when images were cut off.
         */
        private void bindImages(final CircleList.Circles circles, final ArrayList<String> datas, boolean isShowPicNum) {
            picNumText.setVisibility(isShowPicNum ? View.VISIBLE : View.GONE);

            // Every cell is given the shared imageParams, so all thumbnails are the same square
            // size whatever the source image size is.
            final LoadMoreAdapter<String> adapter = new LoadMoreAdapter<String>(CircleAdapter.this.context, R.layout.item_dongtai_image, datas) {

                @Override
                protected void convert(ItemViewHolder holder, String s, int position) {

                    RoundImageView imageImageView = (RoundImageView) holder.getView(R.id.ivDongTai);

                    imageImageView.setLayoutParams(imageParams);

                    holder.loadImage(imageImageView, s, true);

                }
            };

            gridView.setNumColumns(3);


            gridView.setAdapter(adapter);
            // The preview gets every m_img of the post, not only the three cells shown. A tap on
            // the third cell passes position 2 into that full list. LINK_URL is built from the
            // current user's no, so getUser() must return a user at tap time.
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                Bundle bundle = new Bundle();
                ArrayList<String> imgs = new ArrayList<>();
                for (CircleList.Circles.ImagesBean img : circles.images) {
                    imgs.add(img.m_img);

                }
                bundle.putSerializable("IMAGE_LIST", imgs);
                bundle.putInt("POSITION", position);
                bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
                bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
                bundle.putString("LINK_URL", "https://m.portal.example/personal/index/" +
                        UserRepository.getInstance().getUser().user.no);

                NavigationUtil.startActivityWithBundle(view.getContext(), PicturePreviewActivity.class, bundle);
            });

            gridView.setFocusable(false);
        }

        /**
         * Vote block, labelled "投票". An option tap and a block tap both call openVoteForm with the
         * post's number and circle.
         */
        private void bindVoteForm(View itemView, FormsInfo formsInfo, String blogNo, String circleNo) {
            //表单
            TextView nameText = (TextView) itemView.findViewById(R.id.tvCircleFormName);
            nameText.setText(formsInfo.main.title);

            TextView typeText = (TextView) itemView.findViewById(R.id.tvCircleFormType);
            typeText.setText("投票");
            typeText.setBackgroundResource(R.drawable.shape_green_1);

            final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.rvForms);

            LinearLayoutManager layout = new LinearLayoutManager(itemView.getContext());
            recyclerView.setLayoutManager(layout);

            // Both the option callback and the block click go to openVoteForm. A tap on a poll
            // option therefore does not choose that option here.
            PollAdapter adapter = new PollAdapter(formsInfo.list);
            recyclerView.setAdapter(adapter);

            adapter.setListener(new PollAdapter.PollClickListener() {
                @Override
                public void onPollClick() {

                    openVoteForm(blogNo, circleNo, formsInfo);

                }
            });

            formLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openVoteForm(blogNo, circleNo, formsInfo);

                }
            });

        }

        /**
         * Fills the 优才 block from extra_info. When extra_info is null, the image, title and zone
         * views are left as they were.
         */
        @SuppressLint("SetTextI18n")
        private void bindYouCai(View itemView, CircleList.Circles datas) {

            //优才圈扩展
            RoundImageView imageView = (RoundImageView) itemView.findViewById(R.id.rivCircleYouCai);
            TextView titleText = (TextView) itemView.findViewById(R.id.tvYouCaiTitle);
            TextView zoneText = (TextView) itemView.findViewById(R.id.tvYouCaiZone);

            if (datas.extra_info != null) {
                Glide.with(itemView.getContext()).load(datas.extra_info.image)
                        .error(R.drawable.ic_default_1_1)
                        .into(imageView);
                titleText.setText(datas.extra_info.title);
                // With zone_name "A" and days 5, the text is "地区:A    |    天数:5".
                String str = "地区:" + datas.extra_info.zone_name + "    |    天数:" + datas.extra_info.days;
                zoneText.setText(str);
            }

        }

        /**
         * The static HomePageActivity.userInfo must be set before a tap. If its uid equals the
         * current user id, FormListActivity opens; anyone else gets FormWriteActivity. Both
         * receive the same blog, circle and tool numbers.
         */
        private void openFormList(CircleList.Circles datas) {
            Bundle navigation = new Bundle();
            if (HomePageActivity.userInfo.uid.equals(UserRepository.getInstance().getUserId())) {

                navigation.putString("BLOG_NO", datas.no);
                navigation.putString("CIRCLE_NO", datas.circles.no);
                navigation.putString("TOOL_CREATE_NO", datas.tool_info.main.tool_create_no);

                NavigationUtil.startActivityWithBundle(itemView.getContext(), FormListActivity.class, navigation);
            } else {

                navigation.putString("BLOG_NO", datas.no);
                navigation.putString("CIRCLE_NO", datas.circles.no);
                navigation.putString("TOOL_CREATE_NO", datas.tool_info.main.tool_create_no);

                NavigationUtil.startActivityWithBundle(itemView.getContext(), FormWriteActivity.class, navigation);
            }
        }

        /**
         * When the home page's user is the current user, this opens LookActivity with the blog,
         * circle and tool numbers. Anyone else gets vote_url in the browser activity.
         */
        private void openVoteForm(String blogNo, String circleNo, FormsInfo formsInfo) {
            Bundle navigation = new Bundle();
            // The same owner check as openFormList, so HomePageActivity.userInfo must not be null
            // here either.
            if (HomePageActivity.userInfo.uid.equals(UserRepository.getInstance().getUserId())) {
                navigation.putString("BLOG_NO", blogNo);
                navigation.putString("CIRCLE_NO", circleNo);
                navigation.putString("TOOL_CREATE_NO", formsInfo.main.tool_create_no);
                NavigationUtil.startActivityWithBundle(itemView.getContext(), LookActivity.class, navigation);
            } else {
                navigation.putString("URL", formsInfo.main.vote_url);

                NavigationUtil.startActivityWithBundle(itemView.getContext(), BrowserByX5Activity.class, navigation);
            }
        }

        /**
         * The block tap and the row tap share openFormList, so both always open the same screen.
         */
        private void onFormClick(CircleList.Circles datas, View view) {
            openFormList(datas);
        }

        private void onFormSelect(CircleList.Circles dongTai) {
            openFormList(dongTai);
        }

        /**
         * Only forwards to the listener with the bound position. Removing the row is left to the
         * listener, and with no listener set the tap does nothing.
         */
        private void onDeleteClick(CircleList.Circles datas, int position, View view) {
            if (CircleAdapter.this.listener != null) {
                CircleAdapter.this.listener.onDelete(datas, position);
            }
        }

        /**
         * The like state is not changed here. The listener decides, and it can push the new state
         * back through a payload notify handled by updateLikeState.
         */
        private void onLikeClick(CircleList.Circles dongTai, int position, View view) {
            if (CircleAdapter.this.listener != null) {
                CircleAdapter.this.listener.onLike(dongTai, position);
            }
        }

        /**
         * A null or empty list hides the notice bar. Otherwise every name becomes a colored HTML
         * font run, with the color picked by is_me_visitor > 0, and every name except the last
         * gets "、" inside its run.
         */
        private void bindAtInfo(ArrayList<CircleList.Circles.AtInfo> atInfos) {
            boolean isHasAtInfo = atInfos != null && atInfos.size() > 0;

            if (isHasAtInfo) {
                noticeLayout.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                for (int m = 0; m < atInfos.size(); m++) {
                    // Names are escaped so they cannot inject markup into the HTML
                    String realName = TextUtils.htmlEncode(String.valueOf(atInfos.get(m).real_name));
                    // For two entries, A with is_me_visitor 1 and B with 0, the result is "<font
                    // color='#FFA128'>@A、</font><font color='#567895'>@B</font>".
                    if (m == atInfos.size() - 1) {
                        if (atInfos.get(m).is_me_visitor > 0) {
                            builder.append("<font color='#FFA128'>@").append(realName).append("</font>");
                        } else {
                            builder.append("<font color='#567895'>@").append(realName).append("</font>");
                        }
                    } else {

                        if (atInfos.get(m).is_me_visitor > 0) {

                            builder.append("<font color='#FFA128'>@")
                                    .append(realName)
                                    .append("、")
                                    .append("</font>");
                        } else {

                            builder.append("<font color='#567895'>@")
                                    .append(realName)
                                    .append("、")
                                    .append("</font>");
                        }
                    }
                }
                // Html.fromHtml turns the font runs into colored spans. A null real_name shows as
                // "null", because String.valueOf is applied before escaping.
                noticeOtherText.setText(Html.fromHtml(builder.toString().trim()));
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Needs tool_info and its main to be non-null. tool_id 1 takes the fill-form path, and
         * every other value takes the vote path.
         */
        private void bindTool(View itemView, CircleList.Circles datas) {

            formLayout.setVisibility(View.VISIBLE);
            FormsInfo formsInfo = datas.tool_info;

            if (formsInfo.main.tool_id == 1) {
                bindFillForm(itemView, datas);
            } else {
                bindVoteForm(itemView, formsInfo, datas.no, datas.circles.no);
            }

        }

        /**
         * The order matters. At-info is bound first, so it is set even on empty placeholder rows.
         * Then the empty check returns early, and later blocks assume member_info is present.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bind(final CircleList.Circles datas, final int position) {
            // The base bind has an empty body, so this call has no effect.
            super.bind(datas, position);
            bindAtInfo(datas.at_info);

            lottieView.setRenderMode(RenderMode.HARDWARE);

            // A placeholder row shows only the empty layout. Everything after the return is
            // skipped, including the click listeners, so those keep whatever was set when the view
            // was last bound.
            if (datas.isEmpty) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                return;
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            // An empty avatar loads the default header directly. A failed avatar load falls back
            // to the same drawable through error().
            if (!TextUtils.isEmpty(datas.member_info.avatar)) {
                Glide.with(headerImage.getContext()).load(datas.member_info.avatar)
                        .error(R.drawable.default_header_b)
                        .into(headerImage);
            } else {
                Glide.with(headerImage.getContext()).load(R.drawable.default_header_b)
                        .into(headerImage);
            }
            nameText.setText(datas.member_info.real_name);
            jobText.setText(datas.member_info.jobs);
            // The comments label shows view_num, not a comment count. Both this label and the
            // share label are built by string concatenation, which adds no formatting.
            commentsText.setText("" + datas.view_num);
            shareText.setText("" + datas.share_num);

            // Only sets which like view is visible and does not start the animation, so a freshly
            // bound liked row shows the animation view without playing it. Playing happens only in
            // updateLikeState.
            if (datas.is_favor == 1) {
                lottieView.setVisibility(View.VISIBLE);
                likeIcon.setVisibility(View.GONE);
            } else {
                lottieView.setVisibility(View.GONE);
                likeIcon.setVisibility(View.VISIBLE);
            }
            likeText.setText(String.valueOf(datas.favor_num));

            timeText.setText(datas.created_date);
            if (!TextUtils.isEmpty(datas.circles_name)) {
                topicText.setVisibility(View.VISIBLE);
                topicText.setText(datas.circles_name);
            } else {
                topicText.setVisibility(View.GONE);
            }

            deleteText.setOnClickListener(v -> onDeleteClick(datas, position, v));
            // Only the author of the post sees the delete action. INVISIBLE keeps its space, so
            // the row layout does not shift between authors and other users. The listener is
            // attached either way.
            if (datas.member_info.uid.equals(UserRepository.getInstance().getUserId())) {
                deleteText.setVisibility(View.VISIBLE);
            } else {
                deleteText.setVisibility(View.INVISIBLE);
            }

            // A deleted post shows fixed text and hides the article, form, 优才 and photo blocks.
            // Its like, content and row listeners are cleared so taps from a recycled row cannot
            // carry over. The like count is still shown.
            if (datas.is_del == 1) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("该内容无法查看！");
                wzLayout.setVisibility(View.GONE);
                formLayout.setVisibility(View.GONE);
                youCaiLayout.setVisibility(View.GONE);

                photosLayout.setVisibility(View.GONE);
                likeLayout.setOnClickListener(null);
                contentText.setOnClickListener(null);
                itemView.setOnClickListener(null);
                itemView.setClickable(false);

            } else {
                // With is_micro 2, the article block shows blog_title and content_txt, and the
                // main text is hidden. With 10, the main text shows content_txt and the block uses
                // extra_info's type_name, title and content. With 10 and a null extra_info, the
                // text and block views keep their earlier values.
                if (datas.is_micro == 2 || datas.is_micro == 10) {//2是文章
                    wzLayout.setVisibility(View.VISIBLE);
                    formLayout.setVisibility(View.GONE);
                    youCaiLayout.setVisibility(View.GONE);

                    if (datas.is_micro == 2) {

                        contentText.setVisibility(View.GONE);
                        wzLabel.setText("文章");
                        wzLabel.setBackgroundResource(R.drawable.shape_grap_bbb);

                        wzTitleText.setText(datas.blog_title);
                        wzContentText.setText(datas.content_txt);

                    } else if (datas.extra_info != null) {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(datas.content_txt);
                        wzLabel.setText(datas.extra_info.type_name);
                        wzLabel.setBackgroundResource(R.drawable.shape_orange_ff8132);

                        wzTitleText.setText(datas.extra_info.title);
                        wzContentText.setText(datas.extra_info.content);
                    }

                } else {

                    // is_micro 11 shows the 优才 block together with the main text. It never shows a
                    // tool form, even when tool_info is present.
                    if (datas.is_micro == 11) {
                        youCaiLayout.setVisibility(View.VISIBLE);
                        formLayout.setVisibility(View.GONE);

                        wzLayout.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(datas.content_txt);
                        bindYouCai(itemView, datas);
                    } else {
                        youCaiLayout.setVisibility(View.GONE);

                        wzLayout.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);

                        // A new HashtagHighlightRule is added to the shared HighlightManager
                        // singleton on every bind of this branch.
                        HighlightManager.getInstance().addRule(new HashtagHighlightRule());

                        // Only the first topic is used. With topic title "Trip" and content
                        // "Hello", the text becomes the inserted "Trip" topic followed by "
                        // Hello". An empty first title falls through to plain text.
                        if (datas.topics != null && datas.topics.size() > 0) {
                            if (datas.topics.size() > 0)
                                if (!TextUtils.isEmpty(datas.topics.get(0).title)) {

                                    contentText.setText("");
                                    contentText.insertTopic(datas.topics.get(0).title, new HashtagHighlightRule());

                                    String str = " " + datas.content_txt;

                                    contentText.append(str);
                                } else {

                                    int visible = TextUtils.isEmpty(datas.content_txt) ? View.GONE : View.VISIBLE;
                                    contentText.setVisibility(visible);
                                    contentText.setText(datas.content_txt);
                                }
                        } else {

                            // Without a topic, empty content_txt hides the text view entirely
                            // instead of leaving a blank line.
                            int visible = TextUtils.isEmpty(datas.content_txt) ? View.GONE : View.VISIBLE;
                            contentText.setVisibility(visible);
                            contentText.setText(datas.content_txt);

                        }

                        // A tool block appears only on posts outside the article and 优才 branches,
                        // and only when tool_info is non-null.
                        if (datas.tool_info != null) {
                            bindTool(itemView, datas);
                        } else {
                            formLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // Null images hides the photo area. A non-null empty list still shows it, with a
                // grid that has no cells.
                ArrayList<String> list = new ArrayList<>();
                if (datas.images != null) {
                    photosLayout.setVisibility(View.VISIBLE);
                    // With 5 images, list gets the first three m_img values and the label reads
                    // "共" + pic_num + "张". The label uses pic_num, not images.size(). Three or
                    // fewer images are all shown and the label is hidden.
                    if (datas.images.size() > 3) {
                        for (int j = 0; j < datas.images.size(); j++) {
                            if (j < 3) {

                                list.add(datas.images.get(j).m_img);
                            }
                        }

                        picNumText.setText("共" + datas.pic_num + "张");

                        bindImages(datas, list, true);

                    } else {
                        for (int m = 0; m < datas.images.size(); m++) {
                            list.add(datas.images.get(m).m_img);
                        }
                        bindImages(datas, list, false);

                    }
                } else {
                    photosLayout.setVisibility(View.GONE);
                }


                // datas and position are captured when the row is bound. A tap reports the
                // position the row had at bind time.
                likeLayout.setOnClickListener(v -> onLikeClick(datas, position, v));

                // The content text, the article block and the whole row all open h5_url in
                // BrowserByX5Activity. The two child views take the tap themselves, so it does not
                // reach the row listener.
                contentText.setOnClickListener(v -> {
                    Bundle navigation = new Bundle();
                    navigation.putString("URL", datas.h5_url);
                    NavigationUtil.startActivityWithBundle(v.getContext(), BrowserByX5Activity.class, navigation);
                });

                wzLayout.setOnClickListener(v -> {
                    Bundle navigation = new Bundle();
                    navigation.putString("URL", datas.h5_url);
                    NavigationUtil.startActivityWithBundle(v.getContext(), BrowserByX5Activity.class, navigation);
                });

                itemView.setOnClickListener(v -> {
                    Bundle navigation = new Bundle();
                    navigation.putString("URL", datas.h5_url);
                    NavigationUtil.startActivityWithBundle(v.getContext(), BrowserByX5Activity.class, navigation);
                });

            }
        }

    }

    /**
     * Base holder whose bind does nothing. It lets bindDataViewHolder call bind on any data holder
     * without knowing which subclass it is.
     */
    public static class CircleViewHolder extends RecyclerView.ViewHolder {

        public CircleViewHolder(View itemView) {
            super(itemView);

        }

        public void bind(CircleList.Circles datas, int position) {


        }
    }

    /**
     * Callbacks for the two actions this adapter does not handle itself. Each receives the bound
     * item and its position at bind time.
     */
    public interface OnCircleActionListener {

        void onDelete(CircleList.Circles datas, int position);

        void onLike(CircleList.Circles circles, int position);
    }

    /**
     * Holds one listener, and a later call replaces it. Null is allowed, because every call site
     * checks before forwarding.
     */
    public void setListener(OnCircleActionListener listener) {
        this.listener = listener;
    }


}
