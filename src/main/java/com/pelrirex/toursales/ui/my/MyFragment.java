/*
 * Builds the "My" profile tab: it asks SettingsPresenter for the profile, the linked-card record,
 * the status bar and an info check, then shows the results as they come back. Results arrive
 * through the AuthCardView callbacks. The profile is bound to the views on the main thread and
 * cached in myMessageInfo, which many click handlers read to build the pages they open. EventBus
 * events delivered between onCreate and onDestroy trigger reloads or update the unread badge. The
 * view fields must be looked up in init before bindInfo or setListener touch them.
 */
package com.pelrirex.toursales.ui.my;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import lib.common.util.log.Logger;

import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.base.QRCodeDialog;
import com.pelrirex.toursales.base.LevelUpDialog;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.ui.account.ClientServiceActivity;
import com.pelrirex.toursales.ui.message.SystemListActivity;
import com.pelrirex.toursales.ui.message.view.RefreshMsgEvent;
import com.pelrirex.toursales.ui.my.demand.AlreadyOpenActivity;
import com.pelrirex.toursales.ui.my.demand.OpenMindedActivity;
import com.pelrirex.toursales.ui.my.duobi.DuoBiListActivity;
import com.pelrirex.toursales.ui.my.finance.AccountDetailActivity;
import com.pelrirex.toursales.ui.my.finance.OpenAccountActivity;
import com.pelrirex.toursales.ui.my.finance.StatusActivity;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.operate.OperateManagerActivity;
import com.pelrirex.toursales.ui.my.prize.PrizeMainActivity;
import com.pelrirex.toursales.ui.my.card.SettingsPresenter;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.my.view.AuthCardView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements AuthCardView so that the presenter created in createPresenter can report results back
 * to this fragment.
 */
public class MyFragment extends MvpFragment<SettingsPresenter> implements AuthCardView {
    /**
     * View references stay null until init looks them up, so bindInfo and setListener depend on
     * init having run first.
     */
    LinearLayout prizeLayout;
    TextView prizeView;
    LinearLayout quanYiLayout;
    CircleImageView avatarView;
    TextView nameView;
    TextView companyView;
    TextView jobView;
    ImageView vipView;
    TextView levelView;
    LinearLayout duoBiLayout;
    TextView duoBiView;
    RelativeLayout yongJinLayout;
    TextView balanceView;
    TextView waitBalanceView;
    TextView cashBalanceView;
    private TextView unReadView;
    /**
     * Holds the last profile whose info was non-null and stays null until the first such load.
     * Handlers that read it check it first and do nothing while it is null.
     */
    private MyMessageInfo myMessageInfo;
    /**
     * Holds the last non-null linked-card record, so openAuthPage can route by its status. A null
     * result keeps the previous value.
     */
    private AuthTiedCards authTiedCards;

    @SuppressLint("SetTextI18n")
    private void bindInfoOnUi(MyMessageInfo messageInfo) {
        // requireNonNull makes a detached fragment fail here with a NullPointerException rather
        // than later inside the posted lambda.
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // runOnUiThread runs the binding at once when already on the main thread and otherwise
        // queues it, so setText and Glide always run on the UI thread.
        activity.runOnUiThread(() -> {
            bindInfo(messageInfo);
        });
    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected SettingsPresenter createPresenter() {
        return new SettingsPresenter(this);
    }

    /**
     * The badge works as a plain dot: its text is cleared so no number shows, and zero or a
     * negative count hides it. The method does nothing before init has found the view.
     */
    public void setUnReadCount(int unReadCount) {
        if (null != unReadView) {
            if (unReadCount > 0) {
                unReadView.setVisibility(View.VISIBLE);
                unReadView.setText("");
            } else {
                unReadView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void updateCardSuc(TypeConverInfo typeConverInfo) {

    }

    @Override
    public void addCardSuc(TypeConverInfo typeConverInfo) {
        // has_notice arrives as a string, so parseInt throws NumberFormatException on null, empty
        // or non-numeric values. For example, "3" shows the dot and "0" hides it.
        setUnReadCount(Integer.parseInt(typeConverInfo.has_notice));
    }

    @Override
    public void updateStatue() {

    }

    @Subscribe
    public void closePage(ClosePage closePage) {
        // Refreshes both the card record (false, so no page opens) and the profile after a finance
        // page posts ClosePage.
        if (null != closePage) {
            //刷新授权页面
            presenter.loadTiedCards(false);
            presenter.loadMessage();
        }
    }

    @Override
    public void tiedCardsLoaded(AuthTiedCards authTiedCards, boolean isOpen) {
        // isOpen decides whether to navigate at once. The fragment passes true only from the
        // rights click and false from init and closePage.
        if (null != authTiedCards) {
            this.authTiedCards = authTiedCards;
            if (isOpen) {
                openAuthPage();
            }
        }
    }

    private void openAuthPage() {
        if (null != authTiedCards) {
            // Status 0 opens OpenAccountActivity and 5 opens AccountDetailActivity. Every other
            // value hands the whole record to StatusActivity under "AUTH_TIED_CARDS".
            if (authTiedCards.status == 0) {
                NavigationUtil.startActivity(getActivity(), OpenAccountActivity.class);
            } else if (authTiedCards.status == 5) {
                NavigationUtil.startActivity(getActivity(), AccountDetailActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("AUTH_TIED_CARDS", authTiedCards);
                NavigationUtil.startActivityWithBundle(getActivity(), StatusActivity.class, bundle);
            }
        }
    }

    @Override
    public void getMyMessageSuccess(MyMessageInfo messageInfo) {
        // The binding is posted to the UI thread, but the field and the entry visibility are set
        // directly in this callback.
        if (null != messageInfo && null != messageInfo.info) {
            bindInfoOnUi(messageInfo);
            this.myMessageInfo = messageInfo;

            // these two accounts do not see the points and rights entries
            if ("87273".equals(messageInfo.info.uid) || "185097".equals(myMessageInfo.info.uid)) {
                findView(R.id.llJiFen).setVisibility(View.GONE);
                findView(R.id.rlMyQuanYi).setVisibility(View.GONE);
            } else {
                findView(R.id.llJiFen).setVisibility(View.VISIBLE);
                findView(R.id.rlMyQuanYi).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void appUrlLoaded(AppUrlInfo appUrlInfo) {
        //跳转 app 分享页面
        Bundle bundle = new Bundle();

        // Reads myMessageInfo without a null check. This is reached through onYongJinClick, which
        // requests the URL only after a profile is cached.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = myMessageInfo.info.commission.app_name;
        // The app name appears in both the title and the fixed promotional sentence. The link
        // comes from the loaded URL, and the image, comment and mini-share URLs come from the
        // commission data.
        shareInfo.content = "我最近在使用多多旅销的" + myMessageInfo.info.commission.app_name + ",真的超级好用的，让利给你，来试试吧！";
        shareInfo.linkUrl = appUrlInfo.app_url;
        shareInfo.imgUrl = myMessageInfo.info.commission.thumbnail;
        shareInfo.commentUrl = myMessageInfo.info.commission.comment_url;
        shareInfo.miniShareUrl = myMessageInfo.info.commission.miniShareUrl;

        bundle.putSerializable("SHARE_INFO", shareInfo);
        NavigationUtil.startActivityWithBundle(getActivity(), AppByX5Activity.class, bundle);
    }

    @Override
    public void init() {
        // Every cast must match the view type declared in fragment_my_page, or a
        // ClassCastException is thrown here.
        prizeLayout = (LinearLayout) findView(R.id.llPrize);
        prizeView = (TextView) findView(R.id.tvMyPrize);
        quanYiLayout = (LinearLayout) findView(R.id.llMyQuanYi);
        avatarView = (CircleImageView) findView(R.id.ivMyHeader);
        nameView = (TextView) findView(R.id.tvMyName);
        companyView = (TextView) findView(R.id.tvMyCompany);
        jobView = (TextView) findView(R.id.tvMyJob);
        vipView = (ImageView) findView(R.id.ivVip);
        levelView = (TextView) findView(R.id.tvDengJiLabel);
        duoBiLayout = (LinearLayout) findView(R.id.llDuoBi);
        duoBiView = (TextView) findView(R.id.tvMyDuoBi);
        yongJinLayout = (RelativeLayout) findView(R.id.rlYongJin);
        balanceView = (TextView) findView(R.id.tvMyBalance);
        waitBalanceView = (TextView) findView(R.id.tvMyWaitBalance);
        cashBalanceView = (TextView) findView(R.id.tvMyCashBalance);
        unReadView = (TextView) findView(R.id.tvMyMessageUnRead);
        // The loads start only after all views are found, so any result that comes back can bind
        // without hitting null fields.
        presenter.loadMessage();
        presenter.getStatusBar();
        presenter.loadTiedCards(false);
        presenter.loadInfoCheck();
        refreshOperateVisibility();
    }

    private void refreshOperateVisibility() {
        // The operations entry shows only when operating_info.id_auth is above 0. For example, a
        // user without info or with id_auth 0 has it hidden. This runs only from init, so it does
        // not change when the tab is shown again.
        User.UserInfo info = UserRepository.getInstance().getUser().user;
        boolean isHasRight = false;
        if (null != info && null != info.operating_info && info.operating_info.id_auth > 0) {
            isHasRight = true;
        }
        if (isHasRight) {
            findView(R.id.rlYunYing).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.rlYunYing).setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void messageUnRead(RefreshMsgEvent refreshMsgEvent) {
        if (null != refreshMsgEvent) {
            Logger.d("MyFragment", "刷新未读消息数");
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            activity.runOnUiThread(() -> {
                onUnReadEvent(refreshMsgEvent);
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy. Subscriber methods therefore
        // receive events only for this fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the profile, status bar and info check each time the tab becomes visible. The
        // card record is not reloaded here.
        if (!hidden) {
            presenter.loadMessage();
            presenter.getStatusBar();
            presenter.loadInfoCheck();

        }
    }

    /**
     * Each clickView stream is subscribed once. Every handler takes an Object argument it does not
     * use.
     */
    @Override
    public void setListener() {
        //奖品兑换
        clickView(prizeLayout).subscribe(this::onPrizeClick);
        //消息中心
        clickView(findView(R.id.ivMyMessage)).subscribe(this::onMessageClick);
        //扫码
        clickView(findView(R.id.ivSaoMa)).subscribe(this::onScanClick);
        //设置
        clickView(findView(R.id.rlMySetting)).subscribe(this::onSettingClick);
        //我的资料
        clickView(findView(R.id.rlMyInfo)).subscribe(this::onInfoClick);
        //二维码
        clickView(findView(R.id.rlMyQrCode)).subscribe(this::onQrCodeClick);
        //名片
        clickView(findView(R.id.rlMyCode)).subscribe(this::onCodeCardClick);
        //我的权益
        clickView(quanYiLayout).subscribe(this::onLevelClick);
        //邀请有奖
        clickView(findView(R.id.rlMyYaoQing)).subscribe(this::onInviteClick);
        //认证
        clickView(findView(R.id.rlMyZhiYeAuth)).subscribe(this::onCertClick);
        //多币
        clickView(duoBiLayout).subscribe(this::onDuoBiClick);
        //佣金
        clickView(yongJinLayout).subscribe(this::onYongJinClick);
        //权益
        clickView(findView(R.id.rlMyQuanYi)).subscribe(this::onQuanYiClick);
        //圈子
        clickView(findView(R.id.rlMyQuanZi)).subscribe(this::onQuanZiClick);
        //市场部
        clickView(findView(R.id.rlQuoTe)).subscribe(this::onQuoTeClick);
        //卡包
        clickView(findView(R.id.rlMyCards)).subscribe(this::onCardsClick);
        //运营
        clickView(findView(R.id.rlYunYing)).subscribe(this::onOperateClick);
        //我的需求
        clickView(findView(R.id.rlMyDemand)).subscribe(this::onDemandClick);
        //客服
        clickView(findView(R.id.rlClientService)).subscribe(this::onServiceClick);
    }

    private void onServiceClick(Object o) {
        NavigationUtil.startActivity(getActivity(), ClientServiceActivity.class);
    }

    private void onDemandClick(Object o) {
        // reception_open above 0 leads to AlreadyOpenActivity. A zero value or a missing profile
        // leads to OpenMindedActivity.
        if (null != myMessageInfo && null != myMessageInfo.info && myMessageInfo.info.reception_open > 0) {
            NavigationUtil.startActivity(getActivity(), AlreadyOpenActivity.class);
        } else {
            NavigationUtil.startActivity(getActivity(), OpenMindedActivity.class);
        }
    }

    private void onOperateClick(Object o) {
        NavigationUtil.startActivity(getActivity(), OperateManagerActivity.class);
    }

    private void onCardsClick(Object o) {
        NavigationUtil.startActivity(getActivity(), CardListActivity.class);
    }

    private void onQuoTeClick(Object o) {
        // Reads the cached token rather than fetching it. If the market URL is missing or empty,
        // the click does nothing.
        TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();
        if (null != tokenInfo && null != tokenInfo.constant && !TextUtils.isEmpty(tokenInfo.constant.h5_market_manage_url)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", tokenInfo.constant.h5_market_manage_url);
            NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
        }
    }

    private void onQuanZiClick(Object o) {
        if (null != myMessageInfo) {
            Bundle bundle = new Bundle();
            // info is non-null here because myMessageInfo is only assigned when info is set.
            bundle.putString("URL", myMessageInfo.info.my_circles_url);
            NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
        }
    }

    private void onQuanYiClick(Object o) {
        if (null != myMessageInfo) {
            // Asks for the card record with true, so tiedCardsLoaded opens the matching page once
            // the result arrives.
            presenter.loadTiedCards(true);
        }
    }

    private void onYongJinClick(Object o) {
        if (null != myMessageInfo) {
            // The third argument is always empty. The returned URL arrives in appUrlLoaded, which
            // builds the share page.
            presenter.loadAppUrl(myMessageInfo.info.no, myMessageInfo.info.commission.app_no, "");
        }
    }

    private void onDuoBiClick(Object o) {
        NavigationUtil.startActivity(getActivity(), DuoBiListActivity.class);
    }

    private void onCertClick(Object o) {
        Bundle bundle = new Bundle();
        // Opens certification with TYPE 0 and empty CONTENT.
        bundle.putInt("TYPE", 0);
        bundle.putString("CONTENT", "");
        NavigationUtil.startActivityWithBundle(getActivity(), CertificationActivity.class, bundle);
    }

    private void onMessageClick(Object o) {
        // Closes any loading dialog the presenter holds before leaving for the message list.
        presenter.closeLoadingDialog();
        NavigationUtil.startActivity(getActivity(), SystemListActivity.class);
    }

    private void onPrizeClick(Object o) {
        NavigationUtil.startActivity(getActivity(), PrizeMainActivity.class);
    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {
        // The dialog appears only when is_show is 1. Both confirm and close call startHelper, and
        // confirm also opens level_url when it is not empty.
        if (levelBean.is_show == 1) {
            new LevelUpDialog(getActivity(), duoBiLayout, levelBean).setListener(new LevelUpDialog.LevelUpListener() {
                @Override
                public void onConfirm() {
                    presenter.startHelper();
                    if (!TextUtils.isEmpty(levelBean.level_url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", levelBean.level_url);
                        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                    }
                }

                @Override
                public void close() {
                    presenter.startHelper();
                }
            });
        }
    }

    @Subscribe
    public void updateUserInfo(UpdateMyInfoEvent updateMyInfoEvent) {
        if (null != updateMyInfoEvent) {
            presenter.loadMessage();
        }
    }

    private void onScanClick(Object o) {
        FragmentActivity activity = getActivity();
        // The cast requires the host activity to extend BaseFuncActivity. Any other host throws
        // ClassCastException.
        Objects.requireNonNull(activity);
        ((BaseFuncActivity) activity).checkCameraPermissions(4, "");
    }

    private void onSettingClick(Object o) {
        NavigationUtil.startActivity(getActivity(), SettingActivity.class);
    }

    private void onInfoClick(Object o) {
        Bundle bundle = new Bundle();
        bundle.putInt("BLOG_ID", 0);
        bundle.putSerializable("ANGLE", ViewAngle.SUBJECT_ANGLE);
        // Passes the user held in UserRepository, which bindInfo keeps up to date with each loaded
        // profile.
        bundle.putSerializable("USERINFO", UserRepository.getInstance().getUser().user);
        NavigationUtil.startActivityWithBundle(getActivity(), HomePageActivity.class, bundle);
    }

    private void saveQrBitmap(String shareUrl, Bitmap bitmap) {
        // Saves through ImageSaver with the current activity as the context.
        ImageSaver.saveBitmap(getActivity(), bitmap);
    }

    private void onQrCodeClick(Object o) {
        if (null != myMessageInfo) {
            // The dialog is anchored to the QR code row and given the cached profile info. Its
            // listener hands the produced bitmap to saveQrBitmap.
            QRCodeDialog qrCodeDialog = new QRCodeDialog(getActivity(), findView(R.id.rlMyQrCode), myMessageInfo.info, null);
            qrCodeDialog.setListener((shareUrl, qrBitmap) -> {
                saveQrBitmap(shareUrl, qrBitmap);
            });
        }
    }

    private void onCodeCardClick(Object o) {
        NavigationUtil.startActivity(getActivity(), EditMingPianActivity.class);
    }

    private void onLevelClick(Object o) {
        if (null != myMessageInfo) {
            Bundle bundle = new Bundle();
            // Opens the level page URL from the cached profile in the in-app browser.
            bundle.putString("URL", myMessageInfo.info.level.level_url);
            NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
        }
    }

    private void onInviteClick(Object o) {
        if (null != myMessageInfo) {
            Bundle bundle = new Bundle();
            // Opens the invite URL from the cached profile in the in-app browser.
            bundle.putString("URL", myMessageInfo.info.level.invite_url);
            NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
        }
    }

    private void bindInfo(MyMessageInfo messageInfo) {
        // If the avatar fails to load, Glide shows default_header_b instead.
        Glide.with(getActivity())
                .load(messageInfo.info.avatar)
                .error(R.drawable.default_header_b)
                .into(avatarView);
        Logger.d("MyFragment", "图片加载");
        nameView.setText(messageInfo.info.real_name);
        companyView.setText(messageInfo.info.company_name);
        jobView.setText(messageInfo.info.jobs);
        levelView.setText(messageInfo.info.level.level_name);
        vipView.setImageDrawable(CommonUtils.getLevelIcon(getActivity(), messageInfo.info.level.level_no));
        duoBiView.setText(messageInfo.info.duogold.amount);
        balanceView.setText(messageInfo.info.commission.total_amount_txt);
        // The pending and withdrawing amounts are shown with fixed label prefixes before their
        // server-formatted text.
        waitBalanceView.setText("待到账  " + messageInfo.info.commission.arrive_yet_txt);
        cashBalanceView.setText("提现中  " + messageInfo.info.commission.audit_amount_txt);
        // Writes the fresh info back to UserRepository, so later reads such as onInfoClick's see
        // this profile.
        UserRepository.getInstance().setUserInfo(messageInfo.info);
        // An empty or null to_exchanged shows as "0".
        prizeView.setText(TextUtils.isEmpty(messageInfo.info.to_exchanged) ? "0" : messageInfo.info.to_exchanged);
    }

    private void onUnReadEvent(RefreshMsgEvent event) {
        // Forwards the event's count to setUnReadCount, which only decides whether the dot shows.
        setUnReadCount(event.getUnReadCount());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_page;
    }
}
