/*
 * Shows business cards grouped under headings. Each outer row binds one SearchResult.ItemsBean:
 * its type text goes into a header, and its name list goes to a fresh nested NameListAdapter on an
 * inner RecyclerView. Each nested card row shows avatar, name, company and job, and sets up a
 * two-item satellite menu for dialing and sharing. Content and delete taps go through the one
 * OnCardActionListener held by the outer adapter. The nested adapter can read that listener
 * because it is an inner, non-static class. Taps made before a listener is set are ignored.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.widget.SatelliteMenu;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list passed in is kept by reference, so callers who change it must notify this adapter
 * themselves.
 */
public class BusinessCardAdapter extends RecyclerView.Adapter<BusinessCardAdapter.DateHeaderViewHolder> {

    Context context;
    List<SearchResult.ItemsBean> items;

    /**
     * Read by every nested NameListAdapter at tap time; null means card taps and deletes do
     * nothing.
     */
    OnCardActionListener listener;
    public interface OnCardActionListener{
        /**
         * position is the card's index inside its own group's nested list, not an index into the
         * outer items list.
         */
        void onCardClick(SearchResult.ItemsBean.NameBean card,int position);
        void onCardDelete(SearchResult.ItemsBean.NameBean card,int position);
    }

    public BusinessCardAdapter(Context context, List<SearchResult.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DateHeaderViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        SearchResult.ItemsBean item = items.get(position);
        holder.dateView.setText(item.type);
        // A new layout manager and nested adapter are built on every bind. A recycled header row
        // therefore drops whatever group it showed before and shows exactly this item's name list.
        holder.cardList.setLayoutManager(new LinearLayoutManager(context));
        NameListAdapter adapter = new NameListAdapter(item.name);
        holder.cardList.setAdapter(adapter);
    }

    @Override
    public DateHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_with_date,parent,false);

        DateHeaderViewHolder viewHolder = new DateHeaderViewHolder(view);

        return viewHolder;
    }

    /**
     * 设置名片点击/删除监听
     */
    public void setOnCardActionListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inner rather than static so it can use context and listener from the enclosing adapter.
     */
    public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.NameViewHolder> {

        List<SearchResult.ItemsBean.NameBean> nameItems;

        public NameListAdapter(List<SearchResult.ItemsBean.NameBean> nameItems) {
            this.nameItems = nameItems;
        }

        @Override
        public int getItemCount() {
            return nameItems.size();
        }

        @Override
        public void onBindViewHolder(NameViewHolder holder, int position) {
            SearchResult.ItemsBean.NameBean nameBean = nameItems.get(position);
            holder.nameView.setText(nameBean.real_name);
            // Glide loads the avatar URL into the circle view; a failed load falls back to
            // default_header_m.
            Glide.with(context).load(nameBean.avatar).error(R.drawable.default_header_m).into(holder.avatarView);
            holder.companyView.setText(nameBean.company_name);
            holder.jobView.setText(nameBean.jobs);

            // The order of this list matches the switch below: index 0 is the phone icon and runs
            // case 0, index 1 is the share icon and runs case 1.
            List<Integer> icon = new ArrayList<>();
            icon.add(R.drawable.icon_hp_phone);
            icon.add(R.drawable.icon_hp_share);
            // The menu is rebuilt on every bind, so its callback captures the nameBean now bound
            // to this recycled holder and replaces the previous row's callback.
            holder.menuView.getmBuilder()
                    .setMainDrawable(R.drawable.ic_ty_more_blcak)
                    .setMenuDrawables(icon)
                    .setOnMenuItemClickListener((view, position1) -> {
                        switch (position1){
                            case 0:// dial phone
                                // Dialing is skipped when the card has no phone number. The cast
                                // requires the menu view to sit in an Activity context.
                                if(!TextUtils.isEmpty(nameBean.phone)){
                                    CommonUtils.dialPhone((Activity) view.getContext(), nameBean.phone);
                                }
                                break;
                            case 1:// share
                                // The title is the card holder's name with a fixed suffix, and the
                                // thumbnail is always the launcher icon. Content is jobs_intro
                                // when present; otherwise it is a sentence naming the logged-in
                                // user and the card holder, so UserRepository must hold a user at
                                // this point. miniShareUrl is the card's personal field.
                                ShareInfo info = new ShareInfo();
                                info.title=nameBean.real_name+"的名片";
                                info.thump= BitmapFactory.decodeResource(view.getResources(),R.mipmap.ic_launcher);
                                info.content="";
                                if(!TextUtils.isEmpty(nameBean.jobs_intro)){
                                    info.content=nameBean.jobs_intro;
                                }else{
                                    info.content= UserRepository.getInstance().getUser().user.real_name+"分享了"+nameBean.real_name+"的名片给你~";
                                }
                                info.miniShareUrl=nameBean.personal;

                                new ShareDialog(view.getContext(),info).show();
                                break;
                        }
                    })
                    .build();

            // moreView may be absent from the inflated layout, hence the null check; its tap only
            // shows a toast.
            if (holder.moreView != null) {
                holder.moreView.setOnClickListener(view -> ToastUtil.showAppToast("更多菜单"));
            }

            // Both handlers read the holder's position when tapped, not at bind time, so the
            // reported index follows later moves. During a pending layout change, RecyclerView can
            // return NO_POSITION (-1) here.
            holder.contentLayout.setOnClickListener(view -> handleCardClick(nameBean, holder, view));

            holder.deleteView.setOnClickListener(view -> handleDeleteClick(nameBean, holder, view));
        }

    //handle item click event
    private void handleCardClick(SearchResult.ItemsBean.NameBean card,NameViewHolder holder,View view){
        // The view argument is not used; only the card and the holder's current nested position
        // reach the listener.
        if (listener != null) listener.onCardClick(card,holder.getAdapterPosition());
    }

    private void handleDeleteClick(SearchResult.ItemsBean.NameBean card,NameViewHolder holder,View view){
        if (listener != null) listener.onCardDelete(card,holder.getAdapterPosition());
    }

        @Override
        public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card,parent,false);
            NameViewHolder viewHolder = new NameViewHolder(view);
            return viewHolder;
        }

        /**
         * The findViewById lookups run once per inflated item_card row and are reused on every
         * rebind.
         */
        public class NameViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout contentLayout;
            ImageView moreView;
            CircleImageView avatarView;
            TextView nameView;
            TextView companyView;
            TextView jobView;
            TextView deleteView;
            SatelliteMenu menuView;

            public NameViewHolder(View itemView) {
                super(itemView);
                contentLayout = itemView.findViewById(R.id.rlCardContent);
                avatarView = itemView.findViewById(R.id.civCardHeader);
                nameView = itemView.findViewById(R.id.tvCardName);
                companyView = itemView.findViewById(R.id.tvCardCompany);
                jobView = itemView.findViewById(R.id.tvCardJob);
                moreView = itemView.findViewById(R.id.ivCardMore);
                deleteView = itemView.findViewById(R.id.tvCardDelete);
                menuView = itemView.findViewById(R.id.statelliteMenu);
            }
        }
    }

    /**
     * Holder for a group row: a heading TextView plus the inner RecyclerView that receives a new
     * nested adapter on each bind.
     */
    public static class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        RecyclerView cardList;


        public DateHeaderViewHolder(View holderView) {
            super(holderView);
            dateView = holderView.findViewById(R.id.tvCardDate);
            cardList = holderView.findViewById(R.id.rvCardDate);
        }
    }
}
