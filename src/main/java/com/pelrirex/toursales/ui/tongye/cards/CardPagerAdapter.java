/*
 * Inflates one card per user for a ViewPager and keeps each created page's CardView in cardViews
 * at the same index as its user, exposing them through CardSource. setUsers resets both lists and
 * fills cardViews with null slots. instantiateItem fills a slot and destroyItem empties it, so
 * getCardView yields null for pages that are not currently created. The base elevation is read
 * once from the first inflated card. notifyDataSetChanged arms pendingRefreshCount so the pager
 * treats every page as changed and rebuilds it.
 */
package com.pelrirex.toursales.ui.tongye.cards;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.widget.ItemViewHolder;
import com.pelrirex.toursales.widget.LoadMoreAdapter;
import com.pelrirex.toursales.widget.TongHangGridView;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardSource {

    /**
     * 等待刷新View对象
     */
    private int pendingRefreshCount = 0;
    /**
     * Kept the same size as cardViews; setUsers is the only place either list grows.
     */
    private final List<User.UserInfo> users = new ArrayList<>();
    private final List<CardView> cardViews = new ArrayList<>();
    private float elevation;
    private OnCardClickListener listener;
    /**
     * Holds the button of whichever card was bound most recently, and bindAddFriendButton always
     * acts on this one.
     */
    private TextView addFriendButton;

    @SuppressLint("SetTextI18n")
    private void bindCard(User.UserInfo user, View root) {
        ConstraintLayout parent = root.findViewById(R.id.contraintLayout);
        CircleImageView ivSearchHeader = root.findViewById(R.id.ivSearchHeader);
        TextView tvSearchName = root.findViewById(R.id.tvSearchName);
        TextView tvSearchJob = root.findViewById(R.id.tvSearchJob);
        TextView tvSearchCompany = root.findViewById(R.id.tvSearchCompany);
        TextView tvSearchPhone = root.findViewById(R.id.tvSearchPhone);
        TextView tvSearchAddress = root.findViewById(R.id.tvSearchAddress);
        addFriendButton = root.findViewById(R.id.tvSearchAddFriend);

        TongHangGridView gridView = root.findViewById(R.id.gridView);
        TextView tvSearchIntro = root.findViewById(R.id.tvSearchIntro);

        Glide.with(ivSearchHeader.getContext()).load(user.avatar)
                .placeholder(R.drawable.default_header).error(R.drawable.default_header).into(ivSearchHeader);

        tvSearchName.setText(TextUtils.isEmpty(user.real_name) ? "" : user.real_name);
        tvSearchJob.setText(user.jobs);
        tvSearchCompany.setText(user.company_name);
        // The phone number is shown only in the masked form CommonUtils produces.
        tvSearchPhone.setText("联系方式：" + CommonUtils.maskPhoneNumber(user.phone));
        tvSearchAddress.setText(user.prov_cn + " " + user.zone_cn);
        bindAddFriendButton(user, false);
        tvSearchIntro.setText(user.jobs_intro);

        List<BusinessList.BusinessInfo> tags = user.tag;
        // A null or empty tag list hides the grid entirely, so bindTags only ever receives a
        // non-empty list from here.
        if (tags == null || tags.size() <= 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            bindTags(gridView, user.tag);
        }
        // The empty listener still makes the layout clickable, so taps on the card body are
        // consumed by the card.
        parent.setOnClickListener(v -> {
            // ignored
        });
    }

    private void bindTags(TongHangGridView gridView, List<BusinessList.BusinessInfo> tags) {
        if (tags.isEmpty()) {
            return;
        }
        // Shows at most five tags; with eight tags only the first five appear, through a view of
        // the original list.
        List<BusinessList.BusinessInfo> displayTags = tags.size() > 5 ? tags.subList(0, 5) : tags;
        gridView.setAdapter(new LoadMoreAdapter<BusinessList.BusinessInfo>(gridView.getContext(), R.layout.item_business, displayTags) {
            @Override
            protected void convert(ItemViewHolder holder, BusinessList.BusinessInfo item, int position) {
                holder.setText2(R.id.tvName, item.name);
                holder.setTextColor2(R.id.tvName, holder.getItemView().getResources().getColor(R.color.color_999));
            }
        });
        gridView.setFocusable(false);
    }

    private void onAddFriendClick(User.UserInfo user, View view) {
        if (listener != null) {
            listener.onCardClick(user);
        }
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a page that was never created or has been destroyed, and throws for a
        // position outside the list.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public float getElevation() {
        return elevation;
    }

    /**
     * 替换用户数据，并为每个用户预留一个卡片位置
     *
     * @param users 新的用户数据
     */
    public void setUsers(List<User.UserInfo> users) {
        // Both lists are cleared together so indexes stay aligned; the pager is not told here.
        this.users.clear();
        cardViews.clear();
        for (int i = 0; i < users.size(); i++) {
            cardViews.add(null);
            this.users.add(users.get(i));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The position may be stale after setUsers shrank the lists, so out-of-range slots are not
        // touched.
        if (position < cardViews.size()) {
            cardViews.set(position, null);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新期间让每个页面都重新创建
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View root = inflater.inflate(R.layout.item_tongye_new, container, false);
        bindCard(users.get(position), root);
        container.addView(root);
        CardView cardView = root.findViewById(R.id.cvCards);
        // Captured only while still zero, so the first inflated card sets the base for every later
        // card.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }
        // Allows the raise to eight times the base that CardPageChangeListener applies.
        cardView.setMaxCardElevation(elevation * 8);
        cardViews.set(position, cardView);
        return root;
    }

    public void bindAddFriendButton(User.UserInfo user, boolean refresh) {
        // is_friend 1 shows the saved state, -1 the application-sent state, and any other value
        // the exchange button.
        if (user.is_friend == 1) {
            addFriendButton.setBackgroundResource(R.drawable.shape_is_send);
            addFriendButton.setText("已加入名片夹");
        } else if (user.is_friend == -1) {
            addFriendButton.setBackgroundResource(R.drawable.shape_is_send);
            addFriendButton.setText("已提交申请");
        } else {
            addFriendButton.setBackgroundResource(R.drawable.btn_selector_login_login);
            addFriendButton.setText("交换名片");
        }
        addFriendButton.setOnClickListener(v -> onAddFriendClick(user, v));
        // Passing true rebuilds every page through notifyDataSetChanged.
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the super call because the pager asks getItemPosition during that call.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public interface OnCardClickListener {
        void onCardClick(User.UserInfo item);
    }
}
