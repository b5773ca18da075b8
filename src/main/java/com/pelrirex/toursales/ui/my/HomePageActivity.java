/*
 * Shows a person's card home page: a header with avatar, name, company, job, phone and address, a
 * four-item menu grid, and a four-page pager of fragments tied to a radio tab row. getExtra reads
 * the view angle and user from the intent, init finds the views and asks the presenter for the
 * full user info, and getMyMessageSuccess then binds the header, menu, pager and ask button.
 * Outside SUBJECT_ANGLE, phone and address are masked until the card is stored, and most actions
 * pass through canClick first. Presenter callbacks change the card flags on userInfo and redraw
 * the affected views. Closing the share dialog requests contacts permission, and a grant writes
 * this user into the device contacts.
 */
package com.pelrirex.toursales.ui.my;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.MicroBlogFollow;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.StatusBarConfig;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.QRCodeDialog;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.my.card.CardActionPresenter;
import com.pelrirex.toursales.ui.my.homepage.activity.ImpressActivity;
import com.pelrirex.toursales.ui.my.homepage.activity.VisitorActivity;
import com.pelrirex.toursales.ui.my.map.AddressMapActivity;
import com.pelrirex.toursales.ui.my.profile.ActionSheetDialog;
import com.pelrirex.toursales.ui.my.profile.CircleListFragment;
import com.pelrirex.toursales.ui.my.profile.ImpressionFragment;
import com.pelrirex.toursales.ui.my.profile.IntroFragment;
import com.pelrirex.toursales.ui.my.profile.PhotoFragment;
import com.pelrirex.toursales.ui.my.view.FriendCardView;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.post.LinkEditDialog;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.pelrirex.toursales.wxapi.share.ShareWeiboCallback;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.sina.weibo.sdk.openapi.IWBAPI;

public class HomePageActivity extends WithTokenBaseFuncActivity<CardActionPresenter> implements FriendCardView {
    /**
     * Both are requested together under code 1000 by checkPermissions, and the result comes back
     * to handlerPermissionResult under the same code.
     */
    public static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};

    /**
     * Static so that the static PageAdapter can read it when it builds ImpressionFragment. Every
     * instance of this activity shares it, which is why onResume writes the instance's own value
     * back.
     */
    public static ViewAngle angleEnum;
    /**
     * Static user shared by all instances. getMyMessageSuccess replaces it with the loaded copy,
     * and the presenter callbacks change its card flags in place.
     */
    public static User.UserInfo userInfo;

    // This page's own angle and user, put back into the static fields whenever the page resumes.
    private ViewAngle ownAngle;
    private User.UserInfo ownUserInfo;


    private ImageView ivLevel, ivCertified, ivQrCode;
    private CircleImageView civHeader;
    private TextView nameView, companyView, jobView, phoneView, addressView, tvSend;
    private RecyclerView menuList;
    private TabRadioGroup tabGroup;
    private ViewPager2 viewPager;
    /**
     * Kept so that initViewPager can unregister the previous callback before it registers a new
     * one. Without this, every reload would add one more page listener.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private LinearLayout llBottom;

    @Override
    public CardActionPresenter getPresenter() {
        return new CardActionPresenter(this);
    }

    /**
     * In SUBJECT_ANGLE the bottom bar is hidden and no visit is recorded. In any other angle a
     * visit for the shown uid is sent each time this runs, and it runs on every successful load,
     * including reloads triggered by UpdateMyInfoEvent.
     */
    private void initMenu() {
        int cur = angleEnum.getType();
        if (cur == ViewAngle.SUBJECT_ANGLE.getType()) {
            llBottom.setVisibility(View.GONE);
        } else {
            presenter.addVisitor(userInfo.uid);
            llBottom.setVisibility(View.VISIBLE);
        }

        // Four columns hold the four menu items that MenuAdapter always builds, so the grid has a
        // single row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        menuList.setLayoutManager(manager);

        MenuAdapter adapter = new MenuAdapter(angleEnum.getType());
        menuList.setAdapter(adapter);
    }

    /**
     * is_store_card_add values 0 and 1 give the grey style. Every other value gives the green
     * style and makes the view clickable. onAskCardClick still answers 0 and 1 with toasts, so the
     * grey style is only visual.
     */
    private void updateAskButton() {
        TextView tv = findView(R.id.tvHPAsk);
        int cur = userInfo.is_store_card_add;
        if (cur == 0 || cur == 1) {
            tv.setBackgroundResource(R.drawable.shape_grap_3);
            tv.setTextColor(getResources().getColor(R.color.color_999));
        } else {
            tv.setClickable(true);
            tv.setBackgroundResource(R.drawable.shape_green);
            tv.setTextColor(getResources().getColor(R.color.main_app_color));
        }
    }

    /**
     * Chooses what to reveal. SUBJECT_ANGLE, or a stored card (is_store_card_add == 1), shows the
     * full phone and uses setAddress. Otherwise the phone goes through CommonUtils.maskPhoneNumber
     * and the address is cut short. For example, with flag 0 and prov_cn set, the address shows
     * prov_cn + zone_cn followed by "****".
     */
    @SuppressLint("SetTextI18n")
    private void bindUserInfo() {
        updateFavor();
        Glide.with(this).load(userInfo.avatar).error(R.drawable.default_header_b).into(civHeader);
        nameView.setText(userInfo.nick_name);
        companyView.setText(userInfo.company_name);
        jobView.setText(userInfo.jobs);
        if (angleEnum == ViewAngle.SUBJECT_ANGLE) {
            phoneView.setText(userInfo.phone);
            setAddress(userInfo);
        } else {
            if (userInfo.is_store_card_add == 1) {
                phoneView.setText(userInfo.phone);
                setAddress(userInfo);
            } else {
                phoneView.setText(CommonUtils.maskPhoneNumber(userInfo.phone));
                if (userInfo.prov_cn != null) {
                    // The phone click handler in setListener refuses to dial any text containing
                    // "**", and the masked values end in asterisks.
                    addressView.setText(userInfo.prov_cn + userInfo.zone_cn + "****");
                } else {
                    addressView.setText("****");
                }
            }
        }
        // Only is_auth == 3 shows the certified badge; every other value hides it.
        if (userInfo.is_auth == 3) {
            ivCertified.setVisibility(View.VISIBLE);
        } else {
            ivCertified.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the radio with the given id and unchecks every other radio; children that are not
     * RadioButtons are skipped. The checked change also reaches onTabChanged through RxRadioGroup,
     * which asks for the page that is already selected.
     */
    private void selectTabRadio(int id) {
        final int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tabGroup.getChildAt(i);
            if (v instanceof RadioButton) {
                ((RadioButton) v).setChecked(v.getId() == id);
            }
        }
    }

    // Loads the avatar synchronously and stores it as the contact's photo; must run off the main thread.
    private void insertContactPhoto(final Context context, final ContentValues values, long rowContactId) {
        // The ContentValues comes from insertContacts, where it already held the last Data row. It
        // is cleared so that none of those columns go into the photo row.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rowContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        try {
            // submit().get() blocks until the load ends, which is why insertContacts calls this on
            // its own thread. The row is inserted from the listener, not after get returns.
            Glide.with(context)
                    .asBitmap()
                    .load(userInfo.avatar)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // If the image fails to load, the photo row is still inserted,
                            // carrying only the raw contact id and the mime type.
                            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bytes become the PHOTO column of the same Data row that was
                            // prepared above.
                            byte[] rawAvatar = CommonUtils.bitmapToBytes(resource, true);
                            values.put(ContactsContract.Data.RAW_CONTACT_ID, rowContactId);
                            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, rawAvatar);
                            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                            return false;
                        }
                    }).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void saveQrBitmap(String url, Bitmap bmp) {
        ImageSaver.saveBitmap(this, bmp);
    }

    /**
     * In SUBJECT_ANGLE the QR dialog opens directly; any other angle must first pass canClick.
     */
    private void onQrClick(Object object) {
        if (ViewAngle.SUBJECT_ANGLE == angleEnum) {
            showQrDialog();
        } else if (canClick()) {
            showQrDialog();
        }
    }

    /**
     * Page 3 is PhotoFragment in PageAdapter.
     */
    private void onPhotosClick(Object object) {
        viewPager.setCurrentItem(3);
    }

    /**
     * Flag 0 and flag 1 each end with a toast. Any other value, such as -1 or 2, asks the
     * presenter for the card, and the addCard callback then sets the flag to 0.
     */
    private void onAskCardClick(Object object) {
        User.UserInfo info = userInfo;
        int flag = info.is_store_card_add;
        if (flag == 0) {
            ToastUtil.showAppToast("已发送请求，请等待对方同意~");
            return;
        }
        if (flag == 1) {
            ToastUtil.showAppToast("已经有对方名片啦~");
            return;
        }
        presenter.addCard(info.uid, false);
    }

    /**
     * The branch depends on the label that addImpressBtn set. The send-card label sends the user's
     * own card unless is_store_card_pass is 0 or 1. The other label opens ImpressActivity only
     * when the card is stored (1), shows a toast at 0, and otherwise offers to ask for the card.
     */
    private void onSendCardClick(Object object) {
        String text = tvSend.getText().toString().trim();
        if (text.contains("递名片")) {
            User.UserInfo info = userInfo;
            int flag = info.is_store_card_pass;
            if (flag == 0) {
                ToastUtil.showAppToast("已经给对方投递过名片，不要重复投递哦~");
            } else if (flag == 1) {
                ToastUtil.showAppToast("对方已经有你名片啦，不要重复投递哦～");
            } else {
                presenter.sendCard(info.uid, true);
            }
        } else {
            if (userInfo.is_store_card_add == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("USER_INFO", userInfo);
                NavigationUtil.startActivityWithBundle(HomePageActivity.this, ImpressActivity.class, bundle);
            } else if (userInfo.is_store_card_add == 0) {
                ToastUtil.showAppToast("已向对方要名片，等待对方同意");
            } else {
                // Confirming asks the presenter for the card with false; cancelling does nothing.
                new ActionSheetDialog(this, menuList, "你的名片夹还没有他，\n去向他要名片再操作吧～？", "取消", "要名片")
                        .setActionListener(new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                presenter.addCard(userInfo.uid, false);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    /**
     * Does nothing when avatar_b is empty. Otherwise it opens the preview with a one-image list at
     * position 0, and the link is built from userInfo.no.
     */
    private void onAvatarClick(Object object) {
        if (TextUtils.isEmpty(userInfo.avatar_b)) return;
        ArrayList<String> thumbURL = new ArrayList<>();
        thumbURL.add(userInfo.avatar_b);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_LIST", thumbURL);
        bundle.putInt("POSITION", 0);
        bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
        bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
        bundle.putString("LINK_URL", "https://m.tourcard.example/personal/index/" + userInfo.no);
        NavigationUtil.startActivityWithBundle(HomePageActivity.this, PicturePreviewActivity.class, bundle);
    }


    private void onBackClick(Object object) {
        finish();
    }

    /**
     * Toggles favorite through the presenter. The operateCard callback stores the returned state
     * in is_favor and redraws the icon.
     */
    private void onCollectionClick(Object object) {
        presenter.operateCard(userInfo.no);
    }


    /**
     * Same gate as onQrClick: direct in SUBJECT_ANGLE, through canClick otherwise.
     */
    private void onMoreClick(Object object) {
        if (angleEnum == ViewAngle.SUBJECT_ANGLE) {
            share();
        } else {
            if (canClick()) {
                share();
            }
        }
    }


    /**
     * Both branches open the map with the same address and zone. Only the non-subject branch must
     * pass canClick first.
     */
    private void onAddressClick(Object object) {
        if (angleEnum != ViewAngle.SUBJECT_ANGLE) {
            if (canClick()) {
                Bundle bundle = new Bundle();
                bundle.putString("ADDRESS", userInfo.address);
                bundle.putString("ZONE_CN", userInfo.zone_cn);
                NavigationUtil.startActivityWithBundle(this, AddressMapActivity.class, bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ADDRESS", userInfo.address);
            bundle.putString("ZONE_CN", userInfo.zone_cn);
            NavigationUtil.startActivityWithBundle(this, AddressMapActivity.class, bundle);
        }
    }

    /**
     * Page 0 is IntroFragment; onCirclesClick and onImpressClick likewise pick pages 1 and 2.
     */
    private void onIntroClick(Object object) {
        viewPager.setCurrentItem(0);
    }

    private void onCirclesClick(Object object) {
        viewPager.setCurrentItem(1);
    }

    private void onImpressClick(Object object) {
        viewPager.setCurrentItem(2);
    }

    /**
     * The dialog is anchored to the QR image view. Its save callback passes the generated bitmap
     * to saveQrBitmap.
     */
    private void showQrDialog() {
        new QRCodeDialog(this, findView(R.id.ivQrCode), userInfo, null)
                .setListener((url, bmp) -> saveQrBitmap(url, bmp));
    }

    /**
     * Maps each tab radio id to pages 0 to 3, in the same order as PageAdapter. Any other id, for
     * example when no radio is checked, leaves the page unchanged.
     */
    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabChanged(int id) {
        switch (id) {
            case R.id.rbHpPersonIntro:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbHpCircles:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbHpImpress:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rbHpPhotos:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Expects intent extras holding ANGLE and USERINFO, because init reads userInfo.no right away.
     * Both values are also copied into the instance fields so that onResume can restore them.
     */
    @Override
    public void getExtra() {
        super.getExtra();
        angleEnum = (ViewAngle) getIntent().getExtras().getSerializable("ANGLE");
        userInfo = (User.UserInfo) getIntent().getExtras().getSerializable("USERINFO");
        ownAngle = angleEnum;
        ownUserInfo = userInfo;
    }

    /**
     * Another instance opened on top runs its own getExtra and overwrites the static fields.
     * Putting this instance's values back makes clicks, canClick and PageAdapter act on this
     * page's user again.
     */
    @Override
    public void onResume() {
        super.onResume();
        angleEnum = ownAngle;
        userInfo = ownUserInfo;
    }


    /**
     * Besides returning the layout, this sets the status bar style through CommonUtils.
     */
    @Override
    public int getLayoutId() {
        CommonUtils.setLightStatusBar(this, false);
        return R.layout.activity_home_page;
    }

    @Override
    public StatusBarConfig getStatusBar() {
        return new StatusBarConfig(true, R.color.baltic_sea);
    }

    /**
     * Relies on getExtra having set userInfo. The header, menu and pager stay unfilled until
     * loadMyMessage reports back through getMyMessageSuccess.
     */
    @Override
    public void init() {
        ivLevel = findView(R.id.ivLevel);
        civHeader = findView(R.id.civHPHeader);
        nameView = findView(R.id.tvHPName);
        companyView = findView(R.id.tvHPCompany);
        jobView = findView(R.id.tvHPJob);
        phoneView = findView(R.id.tvHPPhone);
        addressView = findView(R.id.tvHPAddress);
        menuList = findView(R.id.rvHPMenu);
        tabGroup = findView(R.id.rgHpTab);
        viewPager = findView(R.id.viewPagerHomePage);
        llBottom = findView(R.id.llHPBottom);
        tvSend = findView(R.id.tvHPSend);
        ivCertified = findView(R.id.ivCertified);
        ivQrCode = findView(R.id.ivQrCode);
        presenter.loadMyMessage(userInfo.no);
    }

    /**
     * The result of presenter.addVisitor is not used by this page.
     */
    @Override
    public void addVisitor() {

    }

    /**
     * Every click stream here uses the base class clickView. The radio group change stream is
     * bound until DESTROY. A tab tap reaches both the checked change and the radio's own click
     * handler, and both pick the same page.
     */
    @Override
    public void setListener() {
        clickView(phoneView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                String strPhoneNum = phoneView.getText().toString().trim();
                // Empty or masked numbers are not dialed.
                if (TextUtils.isEmpty(strPhoneNum) || strPhoneNum.contains("**")) return;
                CommonUtils.dialPhone(HomePageActivity.this, strPhoneNum);
            }
        });
        clickView(ivQrCode).subscribe(object -> onQrClick(object));
        clickView(civHeader).subscribe(object -> onAvatarClick(object));
        clickView(findView(R.id.ivHPBack)).subscribe(object -> onBackClick(object));
        clickView(findView(R.id.ivHPCollection)).subscribe(object -> onCollectionClick(object));
        clickView(findView(R.id.ivHPMore)).subscribe(object -> onMoreClick(object));
        clickView(addressView).subscribe(object -> onAddressClick(object));
        RxRadioGroup.checkedChanges(tabGroup).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                HomePageActivity.this.onTabChanged(integer);
            }
        });
        clickView(findView(R.id.rbHpPersonIntro)).subscribe(object -> onIntroClick(object));
        clickView(findView(R.id.rbHpCircles)).subscribe(object -> onCirclesClick(object));
        clickView(findView(R.id.rbHpImpress)).subscribe(object -> onImpressClick(object));
        clickView(findView(R.id.rbHpPhotos)).subscribe(object -> onPhotosClick(object));
        clickView(findView(R.id.tvHPAsk)).subscribe(object -> onAskCardClick(object));
        clickView(tvSend).subscribe(object -> onSendCardClick(object));
    }

    /**
     * Every result is handed to the share SDK object from ShareHelper when one can be created, so
     * the share callback learns the outcome. Request code 1000 then closes the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IWBAPI mWeiboApi = ShareHelper.createWeiboApi(this);
        if (null != mWeiboApi) {
            mWeiboApi.doResultIntent(data, new ShareWeiboCallback());
        }
        if (requestCode == 1000) {
            finish();
        }
    }

    /**
     * Prefers the full address, then prov_cn followed by zone_cn, and otherwise a fixed
     * placeholder. For example, an empty address with prov_cn set shows prov_cn followed by
     * zone_cn.
     */
    @SuppressLint("SetTextI18n")
    public void setAddress(User.UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.address)) {
            addressView.setText(userInfo.address);
        } else if (!TextUtils.isEmpty(userInfo.prov_cn)) {
            addressView.setText(userInfo.prov_cn + userInfo.zone_cn);
        } else {
            addressView.setText("暂无地址");
        }
    }

    /**
     * In SUBJECT_ANGLE the favorite icon is hidden, and nothing in this class shows it again. Its
     * image is the pressed one only when is_favor == 1.
     */
    public void updateFavor() {
        ImageView ivHPCollection = findView(R.id.ivHPCollection);
        if (angleEnum == ViewAngle.SUBJECT_ANGLE) {
            ivHPCollection.setVisibility(View.GONE);
        }
        if (userInfo.is_favor == 1) {
            ivHPCollection.setImageResource(R.drawable.ic_hp_collection_press);
        } else {
            ivHPCollection.setImageResource(R.drawable.ic_hp_collection);
        }
    }


    /**
     * The items are fixed by the angle type passed to the constructor. OBJECTIVE_ANGLE gets phone,
     * address, share and remark; any other type gets send card, card folder, visitors and edit
     * info.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
        List<MicroBlogUpImage> items = new ArrayList<>();

        public MenuAdapter(int type) {
            items.clear();
            if (type == ViewAngle.OBJECTIVE_ANGLE.getType()) {
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_phone, "电话"));
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_address, "地址"));
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_share, "分享"));
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_edit, "备注"));
            } else {
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_sendcard, "发名片"));
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_cards, "名片夹"));
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_visitor, "新访客"));
                items.add(new MicroBlogUpImage(R.drawable.icon_hp_edit, "改信息"));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Dispatches on the item's label text, so these cases must match the constructor labels
         * exactly; a label without a case does nothing. The first four cases must pass canClick,
         * and the last four open directly.
         */
        private void onItemClick(MicroBlogUpImage item, View view) {
            switch (item.name) {
                case "备注":
                    if (canClick()) {
                        // The dialog is prefilled with the current remark. The addRemark callback
                        // posts UpdateMyInfoEvent, which reloads the page through updateUserInfo.
                        LinkEditDialog dialog = new LinkEditDialog("添加备注", userInfo.remark, "填写备注", false);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        dialog.show(fragmentManager, "H5LinkDialog");
                        dialog.setListener(new LinkEditDialog.LinkConfirmListener() {
                            @Override
                            public void onConfirm(String content) {
                                presenter.sendRemark(userInfo.uid, content);
                            }
                        });
                    }
                    break;
                case "电话":
                    if (canClick()) {
                        CommonUtils.dialPhone(HomePageActivity.this, userInfo.phone);
                    }
                    break;
                case "地址":
                    if (canClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ADDRESS", userInfo.address);
                        bundle.putString("ZONE_CN", userInfo.zone_cn);
                        NavigationUtil.startActivityWithBundle(HomePageActivity.this, AddressMapActivity.class, bundle);
                    }
                    break;
                case "分享":
                    if (canClick()) {
                        share();
                    }
                    break;
                case "发名片":
                    share();
                    break;
                case "名片夹":
                    NavigationUtil.startActivity(HomePageActivity.this, CardListActivity.class);
                    break;
                case "新访客":
                    NavigationUtil.startActivity(HomePageActivity.this, VisitorActivity.class);
                    break;
                case "改信息":
                    NavigationUtil.startActivity(HomePageActivity.this, EditMingPianActivity.class);
                    break;
            }
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.item_quanzi, null);
            return new MenuViewHolder(view);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            MicroBlogUpImage item = items.get(position);
            // The icon is a drawable resource loaded through Glide, with a default image if it
            // fails.
            Glide.with(HomePageActivity.this).load(item.resId).error(R.drawable.ic_default_1_1).into(holder.icon);
            holder.title.setText(item.name);
            // The listener is set again on every bind, so a recycled holder always acts on its
            // current item.
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {
            RoundImageView icon;
            TextView title;

            public MenuViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivQuanZi);
                title = itemView.findViewById(R.id.tvQuanZiTitle);
            }
        }
    }


    /**
     * For code 1000, a grant adds the user to contacts unless CommonUtils.hasContact already finds
     * the phone. A denial shows a dialog whose confirm asks again and whose cancel closes the
     * page. Every code, 1000 included, is then passed to the base class.
     */
    @Override
    public boolean handlerPermissionResult(int code, boolean result) {
        switch (code) {
            case 1000:
                if (result) {
                    if (CommonUtils.hasContact(HomePageActivity.this, userInfo.phone)) {
                        ToastUtil.showAppToast("已存在通讯录！");
                    } else {
                        insertContacts(HomePageActivity.this);
                    }
                } else {
                    RemindDialog.showMessageCancelable(HomePageActivity.this, new RemindDialog.RemindData("申请权限", "云帆需要读取通讯录权限，需要授权", "返回", "前往授权"), new RemindDialog.RemindListener() {
                        @Override
                        public void onConfirm() {
                            checkPermissions();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }, false);
                }
                break;
        }
        return super.handlerPermissionResult(code, result);
    }

    /**
     * Called when the share dialog closes and from the retry in the denial dialog.
     */
    public void checkPermissions() {
        requestDangerousPermissions(PERMISSIONS, 1000);
    }

    /**
     * Creates one raw contact and then adds a Data row for each non-empty field, each row keyed by
     * the new id. Each row clears the shared values first so that no columns carry over. For
     * example, a user with a name and phone but no email, company, QQ or remark gets only the name
     * and phone rows, plus the photo row.
     */
    public void insertContacts(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Inserting empty values creates the raw contact, and parseId reads its id from the
            // returned URI. If the insert returns null, parseId throws and the catch shows the
            // failure toast.
            Uri rawUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rowContactId = ContentUris.parseId(rawUri);

            // insert name
            String name = userInfo.real_name;
            if (!TextUtils.isEmpty(name)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rowContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // insert phone
            String phoneNumber = userInfo.phone;
            if (!TextUtils.isEmpty(phoneNumber)) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rowContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // insert email
            String email = userInfo.email;
            if (!TextUtils.isEmpty(email)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rowContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // insert organization
            String company = userInfo.company_name;
            if (!TextUtils.isEmpty(company)) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rowContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
                values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // insert QQ
            String qq = userInfo.qq;
            if (!TextUtils.isEmpty(qq)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rowContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Im.DATA, qq);
                values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // insert remark
            String remark = userInfo.remark;
            if (!TextUtils.isEmpty(remark)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rowContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Note.NOTE, remark);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // insert photo
            Thread thread = new Thread(() -> {
                insertContactPhoto(context, values, rowContactId);
            });
            thread.start();

            ToastUtil.showAppToast("已添加到通讯录！");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showAppToast("添加失败！");
        }
    }

    /**
     * Marks the request as pending (0) locally, so the ask button turns grey and canClick reports
     * waiting without a reload.
     */
    @Override
    public void addCard(boolean result) {
        ToastUtil.showAppToast("已发送请求，请等待对方同意~");
        userInfo.is_store_card_add = 0;
        updateAskButton();
    }

    /**
     * Setting is_store_card_pass to 0 makes the next send show the repeat toast. When hasSend is
     * true and the other card is not stored (-1), the user is offered to ask for it, with true
     * passed to addCard.
     */
    @Override
    public void sendCard(boolean hasSend) {
        ToastUtil.showAppToast("已发送请求，请等待对方同意~");
        userInfo.is_store_card_pass = 0;
        if (hasSend) {
            if (userInfo.is_store_card_add == -1) {
                new ActionSheetDialog(this, menuList, "名片已经递给他/她啦～\n是否需要对方名片？", "不需要", "要名片")
                        .setActionListener(new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                presenter.addCard(userInfo.uid, true);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    /**
     * The favorite state comes from the operation result, not from flipping the old value.
     */
    @Override
    public void operateCard(Operation bean) {
        userInfo.is_favor = bean.items.op;
        updateFavor();
    }

    /**
     * The title is the shown user's real name plus a suffix, and the content is jobs_intro when
     * present. Without it, SUBJECT_ANGLE uses fixed text and hides contact details. Other angles
     * build a line naming the logged-in user from UserRepository and the shown user, and show
     * contact details.
     */
    public void share() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = userInfo.real_name + "的名片";
        shareInfo.thump = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        if (ViewAngle.SUBJECT_ANGLE == angleEnum) {
            shareInfo.content = "";
            if (!TextUtils.isEmpty(userInfo.jobs_intro)) {
                shareInfo.content = userInfo.jobs_intro;
            } else {
                shareInfo.content = "这是我的名片，请惠存~";
            }
            shareInfo.showContact = false;
        } else {
            shareInfo.content = "";
            if (!TextUtils.isEmpty(userInfo.jobs_intro)) {
                shareInfo.content = userInfo.jobs_intro;
            } else {
                shareInfo.content = UserRepository.getInstance().getUser().user.real_name + "分享了" + userInfo.real_name + "的名片给你~";
            }
            shareInfo.showContact = true;
        }
        shareInfo.miniShareUrl = userInfo.user_url;
        ShareDialog dialog = new ShareDialog(this, shareInfo);
        // Closing the dialog is what starts the contacts permission request and, on a grant, the
        // contact insert.
        dialog.setCloseListener(() -> checkPermissions());
        dialog.show();
    }

    /**
     * Any subscriber to UpdateMyInfoEvent receives this, updateUserInfo here included when it is
     * registered.
     */
    @Override
    public void addRemark() {
        EventBus.getDefault().post(new UpdateMyInfoEvent());
    }

    /**
     * is_store_card_add of -1 or 2 opens a prompt to ask for the card and returns false at once,
     * whatever the user later picks. 0 shows a waiting toast and returns false. Every other value,
     * such as 1, returns true.
     */
    public boolean canClick() {
        if (userInfo.is_store_card_add == -1 || userInfo.is_store_card_add == 2) {
            new ActionSheetDialog(this, menuList, "还没有对方名片，\n是否向他/她索要名片？", "不需要", "是").setActionListener(new ActionSheetDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    presenter.addCard(userInfo.uid, true);
                }

                @Override
                public void onCancel() {

                }
            });
            return false;
        } else if (userInfo.is_store_card_add == 0) {
            ToastUtil.showAppToast("已向对方要名片，等待对方同意");
            return false;
        }
        return true;
    }

    /**
     * On page 2 the ask button is hidden and the send button shows the impression prompt; on other
     * pages both are restored. onSendCardClick branches on this text.
     */
    public void addImpressBtn() {
        if (viewPager.getCurrentItem() == 2) {
            findView(R.id.tvHPAsk).setVisibility(View.GONE);
            tvSend.setText("说说你对他/她的印象");
        } else {
            findView(R.id.tvHPAsk).setVisibility(View.VISIBLE);
            tvSend.setText("递名片");
        }
    }

    @Override
    public void fenSiFollowSuc(MicroBlogFollow followBean, GoodFriendList.GoodFriendInfo fans, int position) {

    }

    /**
     * Replaces both the instance and the static user with the loaded copy and restores the angle,
     * then binds in this order: level icon, header, menu, pager and ask button. info.info.level
     * must be present for the level icon.
     */
    @Override
    public void getMyMessageSuccess(MyMessageInfo info) {
        angleEnum = ownAngle;
        ownUserInfo = info.info;
        userInfo = ownUserInfo;
        ivLevel.setImageDrawable(CommonUtils.getLevelIcon(this, info.info.level.level_no));
        bindUserInfo();
        initMenu();
        initViewPager(info);
        updateAskButton();
    }

    /**
     * A new adapter on each load rebuilds the fragments with the new info and returns to page 0.
     * The old page callback is swapped for a new one, and the intro radio is checked directly.
     */
    public void initViewPager(MyMessageInfo info) {
        PageAdapter adapter = new PageAdapter(this, info);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        selectTabRadio(R.id.rbHpPersonIntro);
                        break;
                    case 1:
                        selectTabRadio(R.id.rbHpCircles);
                        break;
                    case 2:
                        selectTabRadio(R.id.rbHpImpress);
                        break;
                    case 3:
                        selectTabRadio(R.id.rbHpPhotos);
                        break;
                }
                addImpressBtn();
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        selectTabRadio(R.id.rbHpPersonIntro);
    }

    /**
     * Always four pages, matching the radio tabs. Any position outside 0 to 3 falls to
     * IntroFragment through the default case. Being static, it reads the shared angleEnum rather
     * than an instance field.
     */
    public static class PageAdapter extends FragmentStateAdapter {
        MyMessageInfo info;

        public PageAdapter(@NonNull FragmentActivity fragmentActivity, MyMessageInfo info) {
            super(fragmentActivity);
            this.info = info;
        }


        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                default:
                    return IntroFragment.newInstance(info);
                case 1:
                    return CircleListFragment.newInstance();
                case 2:
                    return ImpressionFragment.newInstance(angleEnum);
                case 3:
                    return PhotoFragment.newInstance(info);
            }
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    /**
     * Reloads the page using the current userInfo.no; a null event is ignored.
     */
    @Subscribe
    public void updateUserInfo(UpdateMyInfoEvent event) {
        if (event != null) {
            presenter.loadMyMessage(userInfo.no);
        }
    }
}
