/*
 * Shows the sponsors of one circle game, identified by the CIRCLES_GAME_NO extra that getExtra
 * reads into gameNo. init binds the views and asks the presenter for the list, and gameSponsorList
 * switches between an empty state and the list with its invite bar. updateSponsorButton styles the
 * invite label from can_sponsor. The inner SponsorAdapter binds each SponsorList.Sponsor into a
 * SponsorViewHolder, whose applyStatusStyle picks the background and icons from audit_status, and
 * tapping a row opens the sponsor's detail page in BrowserByX5Activity.
 */
package com.pelrirex.toursales.ui.my.prize;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.SponsorList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.ui.my.prize.presenter.GameSponsorPresenter;
import com.pelrirex.toursales.ui.my.prize.view.GameSponsorListView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import java.util.List;

public class GameSponsorActivity extends WithTokenBaseTitleBarActivity<GameSponsorPresenter> implements GameSponsorListView {

    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    RelativeLayout inviteLayout;
    TextView inviteText;

    // 圈子游戏ID
    String gameNo;

    /**
     * Replaced by a new instance on each non-empty gameSponsorList call.
     */
    SponsorAdapter adapter;

    @Override
    public void gameSponsorList(SponsorList sponsorList) {

        // A null response, null items or zero items all count as empty: only the empty layout is
        // visible, and the invite bar is hidden too.
        if (sponsorList == null || sponsorList.items == null  || sponsorList.items.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.VISIBLE);
            updateSponsorButton(sponsorList);
            // A new layout manager and adapter are attached on every call, so a second load
            // replaces the rows instead of appending to them.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new SponsorAdapter(sponsorList.items);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Maps can_sponsor to one of three label states. A value of 2 makes the label a white, active
     * button that opens a share dialog, 1 shows a grey game-ending-soon notice, and any other
     * value shows a grey game-ended notice.
     */
    private void updateSponsorButton(SponsorList sponsorList) {

        if (sponsorList.can_sponsor == 2) {
            inviteText.setText("邀请赞助");
            inviteText.setTextColor(Color.WHITE);
            inviteText.setBackgroundResource(R.drawable.shape_duibi_tag_s);
            inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share fields are copied from sponsorList.share_info at tap time, not
                    // when the listener is set: title, img, content and url become title, imgUrl,
                    // content and miniShareUrl.
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = sponsorList.share_info.title;
                    shareInfo.imgUrl = sponsorList.share_info.img;
                    shareInfo.content = sponsorList.share_info.content;
                    shareInfo.miniShareUrl = sponsorList.share_info.url;
                    new ShareDialog(GameSponsorActivity.this, shareInfo).show();
                }
            });
        }else if (sponsorList.can_sponsor == 1) {
            inviteText.setText("游戏即将结束，停止赞助");
            inviteText.setTextColor(Color.GRAY);
            inviteText.setBackgroundResource(R.drawable.shape_grap_3);
        }else {
            inviteText.setText("游戏已结束，停止赞助");
            inviteText.setTextColor(Color.GRAY);
            inviteText.setBackgroundResource(R.drawable.shape_grap_3);
        }
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // getStringExtra gives null when the extra is absent, and init passes gameNo to the
        // presenter unchanged.
        gameNo = getIntent().getStringExtra("CIRCLES_GAME_NO");
    }

    @Override
    public void init() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        emptyLayout = (LinearLayout) findView(R.id.llEmpty);
        inviteLayout = (RelativeLayout) findView(R.id.rlInvite);
        inviteText = (TextView) findView(R.id.tvInvite);
        // The second argument is fixed at 0 here; a loaded list is displayed through the
        // gameSponsorList callback of GameSponsorListView.
        presenter.loadSponsorList(gameNo, 0);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("赞助奖品");
    }

    @Override
    public void setListener() {

    }

    @Override
    public GameSponsorPresenter getPresenter() {
        return new GameSponsorPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_prize;
    }

    class SponsorAdapter extends RecyclerView.Adapter<SponsorViewHolder> {

        List<SponsorList.Sponsor> sponsors;

        /**
         * Keeps the list reference as given; nothing here modifies it.
         */
        public SponsorAdapter(List<SponsorList.Sponsor> sponsors) {
            this.sponsors = sponsors;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            return sponsors == null ? 0 : sponsors.size();
        }

        @Override
        public void onBindViewHolder(SponsorViewHolder holder, int position) {
            final SponsorList.Sponsor sponsor = sponsors.get(position);
            // Every text is set on each bind, even to an empty string, because holders are
            // recycled and would otherwise keep a previous row's values.
            holder.prizeName.setText(TextUtils.isEmpty(sponsor.prize_name) ? "" : sponsor.prize_name);
            StringBuffer sb = new StringBuffer();
            // Builds the quantity line. For prize_num 10 and surplus_num 3 it reads 共10份 剩余（3份）;
            // for surplus_num 0 or below the remainder part is dropped, giving 共10份.
            sb.append("共").append(sponsor.prize_num).append("份").append(sponsor.surplus_num > 0 ? " " + "剩余（" + sponsor.surplus_num + "份）" : "");
            holder.prizeNum.setText(sb.toString());
            holder.validDate.setText(TextUtils.isEmpty(sponsor.prize_valid_date) ? "" : sponsor.prize_valid_date);
            // The circle name and its prefix are shown only when circles exists and has a
            // non-empty name.
            if (sponsor.circles != null && !TextUtils.isEmpty(sponsor.circles.circles_name)) {
                holder.circlesName.setText("圈子：" + sponsor.circles.circles_name);
            } else {
                holder.circlesName.setText("");
            }
            holder.applyStatusStyle(sponsor.audit_status);
            // Each bind installs a fresh listener that captures this row's sponsor, so a recycled
            // holder opens the URL of the row it currently shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", sponsor.sponsor_detail_url);
                    NavigationUtil.startActivityWithBundle(GameSponsorActivity.this, BrowserByX5Activity.class, bundle);
                }
            });
        }

        @Override
        public SponsorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_sponsor, viewGroup, false);
            return new SponsorViewHolder(view);
        }
    }
    /**
     * Looks up the row's views once per holder, so binding only has to set content.
     */
    class SponsorViewHolder extends RecyclerView.ViewHolder {

        TextView prizeName, prizeNum, validDate, circlesName;
        RelativeLayout itemLayout;
        ImageView subsIcon, redeemIcon, leftHalfIcon, rightHalfIcon;
        
        public SponsorViewHolder(View itemView) {
            super(itemView);
            prizeName = itemView.findViewById(R.id.tvISName);
            prizeNum = itemView.findViewById(R.id.tvISNum);
            validDate = itemView.findViewById(R.id.tvISDate);
            circlesName = itemView.findViewById(R.id.tvISCircleName);
            itemLayout = itemView.findViewById(R.id.rlIS);
            subsIcon = itemView.findViewById(R.id.ivISSubs);
            redeemIcon = itemView.findViewById(R.id.ivISToBeRedeemed);
            leftHalfIcon = itemView.findViewById(R.id.ivISHalfLeft);
            rightHalfIcon = itemView.findViewById(R.id.ivISHalfRight);
        }

        /**
         * Styles a row from audit_status. Statuses 1 and 3 share the background, the
         * to-be-redeemed gift icon and half-circle shape 2, and differ only in the sponsorship
         * icon. Status 2 switches all four to the returned/redeemed set with half-circle shape 3.
         * Any other value changes nothing, so the row keeps whatever style the holder last had.
         */
        private void applyStatusStyle(int auditStatus) {
            switch (auditStatus) {
                case 1:
                    // 待确认赞助
                    itemLayout.setBackgroundResource(R.drawable.shape_fff3eb_ff8132);
                    subsIcon.setImageResource(R.drawable.ic_to_be_confirmed_subs);
                    redeemIcon.setImageResource(R.drawable.ic_gift_to_be_redeemed);
                    leftHalfIcon.setImageResource(R.drawable.shape_half_circle_2);
                    rightHalfIcon.setImageResource(R.drawable.shape_half_circle_2);

                    break;
                case 2:
                    // 申请被拒绝
                    itemLayout.setBackgroundResource(R.drawable.shape_f5f5f5_999999);
                    subsIcon.setImageResource(R.drawable.ic_be_returned_subs);
                    redeemIcon.setImageResource(R.drawable.ic_gift_redeemed);
                    leftHalfIcon.setImageResource(R.drawable.shape_half_circle_3);
                    rightHalfIcon.setImageResource(R.drawable.shape_half_circle_3);

                    break;
                case 3:
                    // 已确认赞助
                    itemLayout.setBackgroundResource(R.drawable.shape_fff3eb_ff8132);
                    subsIcon.setImageResource(R.drawable.ic_confirmed_subs);
                    redeemIcon.setImageResource(R.drawable.ic_gift_to_be_redeemed);
                    leftHalfIcon.setImageResource(R.drawable.shape_half_circle_2);
                    rightHalfIcon.setImageResource(R.drawable.shape_half_circle_2);

                    break;
            }
        }

    }
}
