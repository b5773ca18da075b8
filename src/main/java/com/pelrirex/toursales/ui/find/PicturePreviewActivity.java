/*
 * Shows images full screen. It reads from the launching Intent an image URL list, a start
 * position, a display mode, a type tag and an optional share link, then pages through the images
 * in a ViewPager under an "n/total" counter. Each page loads with Glide after dropping an "m_"
 * prefix from the file name. When a link is present, a long press opens a ShareDialog for WeChat,
 * Weibo, the system chooser, copying the link or saving the image. In delete mode the delete
 * button returns the current position and type to the caller as RESULT_OK.
 */
package com.pelrirex.toursales.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.common.util.log.Logger;

import com.bumptech.glide.Glide;
import com.pelrirex.basemodule.StatusBarConfig;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.ShareDialog;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class PicturePreviewActivity extends WithTokenBaseFuncActivity {

    ViewPager viewPager;
    LinearLayout backView;
    TextView positionText;
    LinearLayout deleteView;

    /**
     * Starts from the POSITION extra (default 0) and follows onPageSelected, so onDeleteClick
     * reports the page being viewed.
     */
    int position;
    /**
     * Must be non-null, since getCount and init both call size on it.
     */
    ArrayList<String> imageList;
    DisplayMode previewType;
    /**
     * Returned unchanged with the delete result.
     */
    String type;
    /**
     * When empty or null, no page gets the long-press share menu.
     */
    String linkUrl;

    /**
     * Inflates a new page per position and removes it in destroyItem. The page View itself is the
     * key object, and isViewFromObject compares it by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_picture_preview, null);
            PhotoView photoView = view.findViewById(R.id.ivPhoto);
            String url = imageList.get(position);
            // Only the "m_" that starts the file name is dropped, e.g. "a/m_x.jpg"
            // becomes "a/x.jpg".
            int nameStart = url.lastIndexOf('/') + 1;
            // A URL with no slash gives nameStart 0, so "m_a.jpg" becomes "a.jpg". A name that
            // merely contains "m_" later is left as it is.
            if (url.startsWith("m_", nameStart)) {
                url = url.substring(0, nameStart) + url.substring(nameStart + 2);
            }
            Glide.with(container.getContext()).load(url).into(photoView);
            ((ViewPager) container).addView(view);
            if (!TextUtils.isEmpty(linkUrl)) {
                // Shares the prefix-stripped URL, which is also the URL Glide loaded.
                setupLongClickShare(photoView,url,linkUrl);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 长按弹出分享菜单
     */
    private void setupLongClickShare(PhotoView photoView, String imageUrl,String shareUrl){
        // One ShareInfo per page, reused across long presses. Each share action overwrites only
        // the fields it sets: WeChat sets miniShareUrl, Weibo sets linkUrl.
        ShareInfo info = new ShareInfo();
        photoView.setOnLongClickListener(view -> {
            // showShareMenu returns false, so Android treats the long click as not consumed.
            boolean a = showShareMenu(photoView,info,shareUrl,imageUrl,view);
            return a;
        });
    }


    private void onBackClick(Object obj) {
        finish();
    }

    private void onDeleteClick(Object obj) {
        // The caller reads the POSITION and TYPE extras to know which image to remove.
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.putExtra("TYPE", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean showShareMenu(PhotoView photoView,ShareInfo info,String shareUrl,String imgUrl,View anchor) {
        // Builds the dialog on the photo view. The listener captures info, shareUrl and imgUrl, so
        // each action reads the values of this page.
        new ShareDialog(photoView).setListener(new ShareDialog.ShareListener() {
            @Override
            public void onWeChatShare() {
                info.miniShareUrl = shareUrl;
                info.imgUrl = imgUrl;
                info.title = "推荐一个很棒的帖子";
                ShareHelper.shareWxWeb(PicturePreviewActivity.this, info, ShareType.SHARE_TYPE_FRIEND.getType());
            }

            @Override
            public void onTimelineShare() {
                info.miniShareUrl = shareUrl;
                info.imgUrl = imgUrl;
                info.title = "推荐一个很棒的帖子";
                ShareHelper.shareWxWeb(PicturePreviewActivity.this, info, ShareType.SHARE_TYPE_TIMELINE.getType());
            }

            @Override
            public void onSinaShare() {
                info.linkUrl = shareUrl;
                info.title = "推荐一个很棒的帖子";
                info.imgUrl = imgUrl;
                ShareHelper.shareWeiboWeb(PicturePreviewActivity.this, info);
            }

            @Override
            public void onSystemShare() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The system share sends text only: the fixed phrase, a space, then shareUrl.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "推荐一个很棒的帖子 " + shareUrl);
                sendIntent.setType("text/plain");

                startActivity(Intent.createChooser(sendIntent, "系统分享"));
            }

            @Override
            public void onCopyLink() {
                CommonUtils.copyToClipboard(PicturePreviewActivity.this, shareUrl);
            }

            @Override
            public void onSave() {
                // Saves the prefix-stripped image URL.
                ImageSaver.downloadImage(PicturePreviewActivity.this, imgUrl);
            }
        });
        return false;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // IMAGE_LIST must be present; without it imageList stays null and init fails on size.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("IMAGE_LIST");
        position = getIntent().getIntExtra("POSITION", 0);
        previewType = (DisplayMode) getIntent().getSerializableExtra("PREVIEW_TYPE");
        type = getIntent().getStringExtra("TYPE");
        linkUrl = getIntent().getStringExtra("LINK_URL");
    }

    @Override
    public StatusBarConfig getStatusBar() {
        return new StatusBarConfig(true, R.color.black_color);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init() {
        SystemUtils.setLightStatusBar(this, false);
        backView = findView(R.id.llBack);
        deleteView = findView(R.id.llDel);
        // Only SHOW_DELETE shows the button; INVISIBLE keeps its space in the layout.
        if (DisplayMode.SHOW_DELETE == previewType) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.INVISIBLE);
        }
        positionText = findView(R.id.tvPos);
        // Int addition happens before string concatenation, so position 0 of 5 images shows "1/5".
        positionText.setText(position + 1 + "/" + imageList.size());
        viewPager = findView(R.id.vpPhotos);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter so the pager opens on the requested image.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.d("PicturePreviewActivity", "position=" + position);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the field current for onDeleteClick and refreshes the counter.
                PicturePreviewActivity.this.position = position;
                positionText.setText(PicturePreviewActivity.this.position + 1 + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void setListener() {
        clickView(backView).subscribe(obj -> onBackClick(obj));
        clickView(deleteView).subscribe(obj -> onDeleteClick(obj));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_preview;
    }
}
