/*
 * Shows a full-screen popup listing invitees, where tapping a row shares that invitee's invite
 * link to a WeChat friend. The constructor inflates the layout, fills the list through initList,
 * then configures the popup and shows it centred over parent, so creating an instance is enough to
 * display it. InviteAdapter renders the InviteInfo items as striped rows and builds a ShareInfo on
 * each tap. dismiss() clears the popup reference, so calls made after the popup has closed do
 * nothing.
 */
package com.pelrirex.toursales.ui.task.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.InviteInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.pelrirex.toursales.wxapi.share.ShareHelper;

import java.util.List;

public class InviteDialog {
    private PopupWindow popupWindow;

    public InviteDialog( Activity context, View parent, InviteInfo data){
        popupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite, null);

        initList(context, view, data);

        // 设置PopupWindow的宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a non-null background for outside touches and the back key to close it
        // on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow加载的布局
        popupWindow.setContentView(view);
        // 是否获取焦点
        popupWindow.setFocusable(true);
        // Alpha 1f keeps the host window fully opaque, so no dimming is applied behind the popup.
        setWindowAlpha(context, 1f);
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        // parent supplies only the window token, so it must already be attached to a window when
        // the dialog is constructed.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Restores full opacity however the popup closes: by the cancel button, an outside touch
        // or the back key.
        popupWindow.setOnDismissListener(() -> onDismiss(context));
    }

    /**
     * data must be non-null because data.items is read directly. A null items list shows an empty
     * list, since getItemCount then returns 0.
     */
    private void initList(Activity context, View view, InviteInfo data) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener((v)-> onCancelClick(v));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL,false);
        InviteAdapter inviteAdapter = new InviteAdapter(data.items);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(inviteAdapter);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onDismiss(Activity context) {
        setWindowAlpha(context,1f);
        dismiss();
    }

    public void setWindowAlpha(Activity context,float alpha){
        WindowManager.LayoutParams params =context.getWindow().getAttributes();
        params.alpha=alpha;
        context.getWindow().setAttributes(params);
    }

    /**
     * Nulling the field makes every later call a no-op, and this instance can never show the popup
     * again.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public static class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {
        List<InviteInfo.InviteItem> items;

        public InviteAdapter(List<InviteInfo.InviteItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(InviteViewHolder holder, int position) {
            // An item whose name is null renders blank text, and tapping its row does nothing.
            InviteInfo.InviteItem item = items.get(position);
            if (item.name != null) {
                holder.nameView.setText(TextUtils.isEmpty(item.name.real_name) ? "" : item.name.real_name);
                holder.phoneView.setText(TextUtils.isEmpty(item.name.phone) ? "" : item.name.phone);
            } else {
                holder.nameView.setText("");
                holder.phoneView.setText("");
            }
            // Even positions (0, 2, 4) get base_bg and odd positions get white, which produces
            // alternating stripes.
            if (position % 2 == 0) {
                holder.itemLayout.setBackgroundColor(holder.itemLayout.getResources().getColor(R.color.base_bg));
            } else {
                holder.itemLayout.setBackgroundColor(Color.WHITE);
            }
            // The lambda captures this row's item. Rebinding a recycled holder replaces the
            // listener, so a tap always acts on the row currently shown.
            holder.itemLayout.setOnClickListener((v) -> {
                if (item.name == null) {
                    return;
                }
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.miniShareUrl = item.name.invite_url;
                shareInfo.imgUrl = item.name.avatar;
                shareInfo.title = "多多旅销";
                // The message is built from the signed-in user's real name, not the invitee's, and
                // getUser().user is read without any null check.
                String realName = UserRepository.getInstance().getUser().user.real_name;
                shareInfo.content = realName+"邀请你完成职业认证，文旅产业营销服务平台，无限商机等你来～";
                // Sends to a friend chat, using the invitee's invite_url as the link and their
                // avatar as the image.
                ShareHelper.shareWxWeb(holder.itemLayout.getContext(), shareInfo, ShareType.SHARE_TYPE_FRIEND.getType());
            });
        }

        @SuppressLint("InflateParams")
        @Override
        public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root drops the item root's layout params, so the
            // RecyclerView's layout manager supplies default ones.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_invite_item, null);
            InviteViewHolder inviteViewHolder = new InviteViewHolder(view);
            return inviteViewHolder;
        }

        public static class InviteViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            TextView nameView;
            TextView phoneView;
            public InviteViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.llInviteItem);
                nameView = itemView.findViewById(R.id.tvInviteName);
                phoneView = itemView.findViewById(R.id.tvInvitePhone);
            }
        }
    }
}
