/*
 * Binds contact cards into an indexed list built on IndexableAdapter from the indexablerv library,
 * which calls back here to create and bind two kinds of rows: index titles and contact items.
 * Title rows show the index string. Contact rows reuse the item_card layout and the same
 * phone/share satellite menu as the grouped card list. Card and delete taps are forwarded to one
 * OnContactActionListener; while it is null, taps do nothing. The inflater, taken from the
 * Activity passed at construction, also supplies the Glide context.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactsIndexAdapter extends IndexableAdapter<SearchResult.ItemsBean.NameBean> {


    /**
     * Null until setOnContactActionListener is called.
     */
    OnContactActionListener listener;
    public interface OnContactActionListener{
        void onContactClick(SearchResult.ItemsBean.NameBean card,int position);
        void onContactDelete(SearchResult.ItemsBean.NameBean card,int position);
    }
    /**
     * Built from the constructor's Activity, so every inflated row and every Glide avatar load is
     * tied to that Activity.
     */
    private final LayoutInflater inflater;

    public ContactsIndexAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }


    // binds the index title
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder indexVH, String indexTitle) {
        // The cast requires index holders to be IndexTitleViewHolder, which is what onCreateTitleViewHolder creates.
        IndexTitleViewHolder titleViewHolder = (IndexTitleViewHolder) indexVH;
        // indexTitle is the section string the library passes for this title row.
        titleViewHolder.indexView.setText(indexTitle);
    }

    // creates the contact item holder
    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.item_card, parent,false);
        return new ContactViewHolder(itemView);
    }

    // creates the index title holder
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View titleView = inflater.inflate(R.layout.item_frequent_contacts_header,parent,false);
        // The same holder type is returned for every title row, which the cast in
        // onBindTitleViewHolder relies on.
        return new IndexTitleViewHolder(titleView);
    }

    // binds a contact item
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder itemViewHolder, SearchResult.ItemsBean.NameBean nameBean) {
        // The cast requires item holders to be ContactViewHolder, which is what onCreateContentViewHolder creates.
        ContactViewHolder holder = (ContactViewHolder) itemViewHolder;
        holder.nameView.setText(nameBean.real_name);
        // A failed avatar load falls back to default_header_m.
        Glide.with(inflater.getContext()).load(nameBean.avatar).error(R.drawable.default_header_m).into(holder.avatarView);
        holder.companyView.setText(nameBean.company_name);
        holder.jobView.setText(nameBean.jobs);

        // Index 0 (phone icon) pairs with case 0, and index 1 (share icon) pairs with case 1 in
        // the switch below.
        List<Integer> icon = new ArrayList<>();
        icon.add(R.drawable.icon_hp_phone);
        icon.add(R.drawable.icon_hp_share);
            // Rebuilt on each bind so the callback captures the nameBean now bound to this
            // recycled holder.
            holder.menuView.getmBuilder()
                    .setMainDrawable(R.drawable.ic_ty_more_blcak)
                    .setMenuDrawables(icon)
                    .setOnMenuItemClickListener((view, position1) -> {
                        switch (position1){
                            case 0:// dial phone
                                // No dial attempt without a phone number; the cast needs the menu
                                // to sit in an Activity context.
                                if(!TextUtils.isEmpty(nameBean.phone)){
                                CommonUtils.dialPhone((Activity) view.getContext(), nameBean.phone);
                            }
                            break;
                            case 1:// share
                                // Content falls back from jobs_intro to a generated sentence using
                                // the logged-in user's name, so UserRepository must have a user
                                // loaded. The thumbnail is the launcher icon decoded from
                                // resources.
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

            // The more icon is optional in the layout; its tap only shows a toast.
            if (holder.moreView != null) {
            holder.moreView.setOnClickListener(view -> ToastUtil.showAppToast("更多菜单"));
        }


        // The holder's position is read when the row is tapped, not captured at bind time.
        holder.contentLayout.setOnClickListener(view -> handleCardClick(nameBean, itemViewHolder, view));

        holder.deleteView.setOnClickListener(view -> handleDeleteClick(nameBean, view));
    }

    //handle item click event
    private void handleCardClick(SearchResult.ItemsBean.NameBean card,RecyclerView.ViewHolder holder,View view){
        if (listener != null) listener.onContactClick(card, holder.getAdapterPosition());
    }

    private void handleDeleteClick(SearchResult.ItemsBean.NameBean card,View view){
        if (listener != null) listener.onContactDelete(card,0);
    }

    /**
     * 设置名片点击/删除监听
     */
    public void setOnContactActionListener(OnContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Private static holder; its lookups run once per inflated item_card row.
     */
    private static class ContactViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout contentLayout;
        CircleImageView avatarView;
        TextView nameView;
        TextView companyView;
        TextView jobView;
        ImageView moreView;
        TextView deleteView;
        SatelliteMenu menuView;

        public ContactViewHolder(View titleView) {
            super(titleView);
            contentLayout = titleView.findViewById(R.id.rlCardContent);
            avatarView = titleView.findViewById(R.id.civCardHeader);
            nameView = titleView.findViewById(R.id.tvCardName);
            companyView = titleView.findViewById(R.id.tvCardCompany);
            jobView = titleView.findViewById(R.id.tvCardJob);
            moreView = titleView.findViewById(R.id.ivCardMore);
            deleteView = titleView.findViewById(R.id.tvCardDelete);
            menuView = (SatelliteMenu) titleView.findViewById(R.id.statelliteMenu);
        }
    }

    /**
     * Holder for index title rows; indexView is the only field and is filled once from tvIndex.
     */
    public static class IndexTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView indexView;

        public IndexTitleViewHolder(View titleView) {
            super(titleView);
             indexView = titleView.findViewById(R.id.tvIndex);
        }
    }
}
