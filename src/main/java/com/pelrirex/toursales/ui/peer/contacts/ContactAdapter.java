/*
 * Binds a paged list of User.UserInfo records into item_tongye rows through HeaderFooterAdapter's
 * createDataViewHolder and bindDataViewHolder hooks, reading the inherited items list and context.
 * Taps on a whole row and taps on its favor icon are both forwarded to one optional
 * ContactListener set through setListener; with no listener set, taps do nothing. A payload rebind
 * path lets a caller pass an updated UserInfo so that only the favor icon is redrawn instead of
 * the whole row.
 */
package com.pelrirex.toursales.ui.peer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

import java.util.List;

public class ContactAdapter extends HeaderFooterAdapter<User.UserInfo, ContactAdapter.ContactHolder> {
    /**
     * Null until setListener is called; the click helpers check it on every tap, so it can be set
     * or swapped after rows are bound.
     */
    ContactListener listener;

    public interface ContactListener {
        void onItemClick(User.UserInfo contactInfo, int position);
        void onOperateClick(User.UserInfo contactInfo, int position);
    }

    @Override
    public ContactHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongye, parent, false));
    }

    @Override
    public void bindDataViewHolder(ContactHolder holder, int position) {
        // items and context are inherited from HeaderFooterAdapter; context is the one given to
        // the constructor.
        User.UserInfo contactInfo = items.get(position);
        // When the avatar load fails, Glide shows default_header_b in its place.
        Glide.with(context).load(contactInfo.avatar).error(R.drawable.default_header_b).into(holder.avatar);
        holder.nameView.setText(contactInfo.real_name);
        holder.companyView.setText(contactInfo.company_name);
        holder.jobView.setText(contactInfo.jobs);
        // The badge shows only when is_auth is exactly 3; every other value hides it, and both
        // branches set visibility because a recycled holder may still show the previous row's
        // state.
        if (contactInfo.is_auth == 3) {
            holder.authView.setVisibility(View.VISIBLE);
        } else {
            holder.authView.setVisibility(View.GONE);
        }
        updateFavorIcon(holder, contactInfo);
        // The position is captured at bind time, so if rows move without being rebound, the
        // listener receives the older index.
        holder.itemView.setOnClickListener(v -> onItemClick(contactInfo, position, v));
        holder.favorView.setOnClickListener(v -> onOperateClick(contactInfo, position, v));
    }

    private void onItemClick(User.UserInfo contactInfo, int position, View view) {
        if (listener != null) {
            listener.onItemClick(contactInfo, position);
        }
    }

    private void onOperateClick(User.UserInfo contactInfo, int position, View view) {
        if (listener != null) {
            listener.onOperateClick(contactInfo, position);
        }
    }

    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position, @NonNull List<Object> payloads) {
        // The superclass bind runs first. When a payload is present, its first element must be a
        // User.UserInfo or the cast throws ClassCastException; only the favor icon is then
        // refreshed from it.
        super.onBindViewHolder(holder, position, payloads);
        if (holder instanceof ContactHolder && payloads.size() > 0) {
            User.UserInfo contactInfo = (User.UserInfo) payloads.get(0);
            updateFavorIcon((ContactHolder) holder, contactInfo);
        }
    }

    /**
     * is_favor equal to 1 shows the pressed collection icon; any other value, for example 0, shows
     * the plain one.
     */
    public void updateFavorIcon(ContactHolder holder, User.UserInfo contactInfo) {
        if (contactInfo.is_favor == 1) {
            holder.favorView.setImageResource(R.drawable.ic_ty_collection_press);
        } else {
            holder.favorView.setImageResource(R.drawable.ic_ty_collection);
        }
    }

    /**
     * Looks up the row's six views once per inflated layout so each bind only sets their contents.
     */
    public static class ContactHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameView, companyView, jobView;
        ImageView favorView, authView;

        public ContactHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civTYHeader);
            nameView = itemView.findViewById(R.id.tvTYName);
            companyView = itemView.findViewById(R.id.tvTYCompany);
            jobView = itemView.findViewById(R.id.tvTYJob);
            favorView = itemView.findViewById(R.id.ivTYOperate);
            authView = itemView.findViewById(R.id.ivAuth);
        }
    }

    /**
     * The context passed here goes to HeaderFooterAdapter and is what bindDataViewHolder later
     * hands to Glide.
     */
    public ContactAdapter(Context context) {
        super(context);
    }
}
