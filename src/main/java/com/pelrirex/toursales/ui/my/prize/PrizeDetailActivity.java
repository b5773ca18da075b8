/*
 * Shows the details of one won prize, taken from the GLRECORD extra that getExtra deserializes
 * into record. init binds the views and asks the presenter for details using the record's circle
 * number, game setting number and record number. gameLuckRecordDetailSuc then fills the texts,
 * applies the receive status, and stores the circle master's info and the redeem note. The call,
 * SMS and redeem-note listeners read masterInfo and redeemNote at tap time, so they act on the
 * latest details.
 */
package com.pelrirex.toursales.ui.my.prize;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GLDetail;
import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.prize.presenter.GameLuckRecordDetailPresenter;
import com.pelrirex.toursales.ui.my.prize.view.GameLuckRecordDetailView;
import com.pelrirex.toursales.ui.task.dialog.SignDialog;
import com.pelrirex.toursales.util.CommonUtils;

import rx.functions.Action1;

public class PrizeDetailActivity extends WithTokenBaseTitleBarActivity<GameLuckRecordDetailPresenter> implements GameLuckRecordDetailView {

    ImageView statusIcon;
    RelativeLayout bottomLayout;

    CircleImageView avatar;
    Button smsButton, callButton;
    TextView nameText, jobCompanyText, copyButton;
    TextView prizeTitle, validAt, luckNo, sponsorTip, contactTip;
    /**
     * getExtra must have set this before init runs, because init reads its fields directly.
     */
    GLRecordList.GLRecord record;
    /**
     * Stays null until showMasterInfo gets a non-null value; until then the call and SMS buttons
     * do nothing.
     */
    GLDetail.CirclesMasterInfo masterInfo;
    /**
     * Default text for the redeem-note dialog; it is replaced only when the details carry a
     * non-empty game remark.
     */
    String redeemNote = "本奖品中奖后，联系人会与您联系兑奖，奖品将通过短信的方式下发。";

    private void showMasterInfo(GLDetail.CirclesMasterInfo circlesMasterInfo) {
        if (circlesMasterInfo == null) return;
        masterInfo = circlesMasterInfo;
        Glide.with(this).load(circlesMasterInfo.avatar)
                .placeholder(R.drawable.default_header_b)
                .error(R.drawable.default_header_b)
                .into(avatar);
        nameText.setText(TextUtils.isEmpty(circlesMasterInfo.real_name) ? "" : circlesMasterInfo.real_name);
        // Joins job and company with two spaces. Jobs X and company Y give "X  Y", a company alone
        // gives "Y", and a job alone gives "X" followed by the two spaces.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(circlesMasterInfo.jobs)) {
            sb.append(circlesMasterInfo.jobs).append("  ");
        }
        if (!TextUtils.isEmpty(circlesMasterInfo.company_name)) {
            sb.append(circlesMasterInfo.company_name);
        }
        jobCompanyText.setText(sb.toString());
    }

    /**
     * Inside this method, luckNo is the String parameter, which shadows the TextView field of the
     * same name; setRedeemHint still works on the field. Status 1 shows the bottom bar and an
     * active copy button. Status 2 keeps the bar but greys the code and shows the redeemed icon.
     * Statuses 3 and 4 hide the bar and show the expired icon, and other values change nothing.
     */
    private void showReceiveStatus(int receiveStatus, final String luckNo) {
        switch (receiveStatus) {
            case 1:
                // 未领取
                bottomLayout.setVisibility(View.VISIBLE);

                // Status 1 leaves statusIcon unchanged.
                setRedeemHint(R.color.main_black_color, "复制券码");
                // Copies the raw luck_no from the response, not the TextView text; an empty code
                // makes the tap do nothing.
                clickView(copyButton).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (TextUtils.isEmpty(luckNo)) return;
                        CommonUtils.copyToClipboard(PrizeDetailActivity.this, luckNo);
                    }
                });
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                // 已领取
                setRedeemHint(R.color.color_ddd, "券码已失效");
                statusIcon.setImageResource(R.drawable.ic_status_redeemed);
                break;
            case 3:
                bottomLayout.setVisibility(View.GONE);
                // 已过期
                setRedeemHint(R.color.color_ddd, "券码已失效");
                statusIcon.setImageResource(R.drawable.ic_status_expired);
                break;
            case 4:
                bottomLayout.setVisibility(View.GONE);
                setRedeemHint(R.color.color_ddd, "券码已失效");
                statusIcon.setImageResource(R.drawable.ic_status_expired);
                break;
        }
    }

    /**
     * colorId is a colour resource id, resolved here before it is applied to the coupon code text.
     */
    private void setRedeemHint(int colorId, String buttonText) {
        luckNo.setTextColor(getResources().getColor(colorId));
        copyButton.setText(buttonText);
    }

    @Override
    public void gameLuckRecordDetailSuc(GLDetail data) {

        // A null response leaves the screen unchanged.
        if (data == null) return;
        // sponsorTip is updated only when master info exists: it is visible for prize_type 4 and
        // hidden otherwise. Without master info it keeps its previous state.
        if (data.circles_master_info != null) {
            sponsorTip.setVisibility(data.prize_type == 4 ? View.VISIBLE : View.GONE);
            sponsorTip.setText(TextUtils.isEmpty(data.sponsor_tip) ? "" : data.sponsor_tip);
        }
        contactTip.setText(TextUtils.isEmpty(data.contact_us_tip) ? "" : data.contact_us_tip);
        prizeTitle.setText(TextUtils.isEmpty(data.prize_title) ? "" : data.prize_title);
        validAt.setText(TextUtils.isEmpty(data.valid_at) ? "" : data.valid_at);
        luckNo.setText(TextUtils.isEmpty(data.luck_no) ? "" : data.luck_no);
        // The status handling receives the unmodified luck_no, which may be null; the copy handler
        // guards against that with isEmpty.
        showReceiveStatus(data.receive_status, data.luck_no);
        showMasterInfo(data.circles_master_info);

        if (data.game_info != null && !TextUtils.isEmpty(data.game_info.remark)) {
            redeemNote = data.game_info.remark;
        }
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // PrizeMainActivity stores the tapped record under this key.
        record = (GLRecordList.GLRecord) getIntent().getSerializableExtra("GLRECORD");
    }

    @Override
    public void init() {

        avatar = (CircleImageView) findView(R.id.ivPDHeader);
        nameText = (TextView) findView(R.id.tvPDName);
        jobCompanyText = (TextView) findView(R.id.tvPDJobCompany);
        smsButton = (Button) findView(R.id.btnPDSms);
        callButton = (Button) findView(R.id.btnPDCallPhone);
        statusIcon = (ImageView) findView(R.id.ivReceiveStatus);
        copyButton = (TextView) findView(R.id.tvCopyCouponCode);
        bottomLayout = (RelativeLayout) findView(R.id.rlPDBottom);
        prizeTitle = (TextView) findView(R.id.tvPrizeTitle);
        validAt = (TextView) findView(R.id.tvValidAtTxt);
        luckNo = (TextView) findView(R.id.tvGameSettingNo);
        sponsorTip = (TextView) findView(R.id.tvSponsorTip);
        contactTip = (TextView) findView(R.id.tvContactUsTip);

        presenter.loadDetail(record.circles_no, record.game_setting_no, record.no);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("奖品详情");
    }

    @Override
    public void setListener() {

        // Both contact buttons return early while masterInfo or its phone is missing, so taps
        // before the details load are ignored.
        clickView(callButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (masterInfo == null || TextUtils.isEmpty(masterInfo.phone)) return;
                CommonUtils.dialPhone(PrizeDetailActivity.this, masterInfo.phone);
            }
        });

        clickView(smsButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (masterInfo == null || TextUtils.isEmpty(masterInfo.phone)) return;
                Intent intent = new Intent(Intent.ACTION_SENDTO,  Uri.parse("smsto:" + masterInfo.phone));//"smsto:"是系统规定，必须这么写
                startActivity(intent);
            }
        });

        // The dialog is anchored to the note view and reads redeemNote on each tap: it shows the
        // default text before the details load and the game remark after.
        clickView(findView(R.id.tvPDRedeemNote)).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                new SignDialog(PrizeDetailActivity.this, findView(R.id.tvPDRedeemNote))
                        .showMessage("兑奖说明", redeemNote);
            }
        });
    }

    @Override
    public GameLuckRecordDetailPresenter getPresenter() {
        return new GameLuckRecordDetailPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prize_detail;
    }
}
