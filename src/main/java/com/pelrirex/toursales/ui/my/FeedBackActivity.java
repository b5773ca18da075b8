/*
 * Collects feedback text and up to nine pictures and sends them through UploadPresenter. mediaList
 * backs the picture grid. While it holds fewer than nine pictures, it ends with one placeholder
 * whose compress path is "add". Tapping the placeholder opens the gallery, tapping a picture opens
 * a preview that can delete it, and both answer through onActivityResult. On submit, the paths in
 * pendingPaths are uploaded one at a time: each upload callback drops the first path, keeps the
 * returned URL and uploads the next, and the last one sends the text with the URLs as JSON.
 * pendingPaths is filled by the EventBus handler uploadLocalImages, not from the grid.
 */
package com.pelrirex.toursales.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.find.view.ReleaseDynamicsInfo;
import com.pelrirex.toursales.ui.my.adapter.FeedbackImageAdapter;
import com.pelrirex.toursales.ui.my.card.UploadPresenter;
import com.pelrirex.toursales.ui.my.view.MicroBlogUploadView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends WithTokenBaseTitleBarActivity<UploadPresenter> implements MicroBlogUploadView {
    private RecyclerView uploadRecycler;
    private EditText contentEdit;
    private TextView submitButton;
    private TextView lengthText;
    private FeedbackImageAdapter imageAdapter;
    private ArrayList<LocalMedia> mediaList;
    /**
     * Request code for the preview screen. onActivityResult compares against the literal 16, so
     * the two must stay equal.
     */
    private final int requestCode = 16;
    /**
     * Holds the user id from UserRepository and is passed as the first argument of every presenter
     * call in this class.
     */
    private String token;
    /**
     * Image URLs returned by finished uploads, in upload order; Gson serializes them as the image
     * argument of the final submission.
     */
    private final ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Local compressed paths still waiting to be uploaded. The head is always the one currently
     * uploading, and upload removes it when the presenter reports success.
     */
    private final ArrayList<String> pendingPaths = new ArrayList<>();

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        mTitleBar.setRightText("意见反馈");
    }

    @Override
    public void init() {
        token = UserRepository.getInstance().getUserId();
        uploadRecycler = (RecyclerView) findView(R.id.rvFeedBackUploads);
        contentEdit = (EditText) findView(R.id.etFeedBack);
        submitButton = (TextView) findView(R.id.tvFeedBackSubmit);
        lengthText = (TextView) findView(R.id.tvFeedbackLength);
        mediaList = new ArrayList<>();
        // Seeds the list with only the "add" placeholder, so an empty grid shows a single add
        // tile.
        LocalMedia media = new LocalMedia();
        media.setCompressPath("add");
        mediaList.add(media);
        // Three columns, matching the picker's imageSpanCount.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        uploadRecycler.setLayoutManager(layoutManager);
        uploadRecycler.addItemDecoration(new GridSpacingItemDecoration(10));
        imageAdapter = new FeedbackImageAdapter(mediaList);
        uploadRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnImageActionListener(this::onImageClick);
    }

    private void onImageClick(LocalMedia media, int position) {
        // The placeholder is recognised only by its compress path, so a real picture must never
        // carry the value "add".
        if ("add".equals(media.getCompressPath())) {
            int size = mediaList.size();
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(ImageLoaderEngine.getInstance())
                    .maxSelectNum(9 - size + 1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(2)
                    .previewImage(true)
                    .isCamera(true)
                    .imageFormat(".png")
                    .isZoomAnim(true)
                    .compress(true)
                    .forResult(188);
        } else {
            // Builds the preview list without the placeholder. Because the placeholder is always
            // last, position indexes the same picture in both lists.
            ArrayList<String> countList = new ArrayList<>();
            for (LocalMedia media1 : mediaList) {
                if (!"add".equals(media1.getCompressPath())) {
                    countList.add(media1.getCompressPath());
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_LIST", countList);
            bundle.putInt("POSITION", position);
            bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
            bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);
            NavigationUtil.launchActivity(this, PicturePreviewActivity.class, bundle, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preview result: the preview returns the index of the deleted picture in POSITION, or 0
        // if the extra is absent.
        if (requestCode == 16 && data != null) {
            int position = data.getIntExtra("POSITION", 0);
            mediaList.remove(position);
            int size = mediaList.size();
            // A full grid of nine pictures has no placeholder, so one is added back after a
            // deletion. Otherwise the list still ends with it.
            if (!"add".equals(mediaList.get(size - 1).getCompressPath())) {
                LocalMedia media = new LocalMedia();
                media.setCompressPath("add");
                mediaList.add(media);
            }
            imageAdapter.setImages(mediaList);
        } else if (requestCode == 188 && data != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // Nine picks come only from an empty grid, where the pick limit is nine. In that case
            // the list is replaced wholesale and gets no placeholder.
            if (list.size() == 9) {
                mediaList.clear();
                mediaList.addAll(list);
            } else {
                // Removes the trailing placeholder, appends the picks and puts a new placeholder
                // at the end.
                mediaList.remove(mediaList.size() - 1);
                mediaList.addAll(list);
                LocalMedia media = new LocalMedia();
                media.setCompressPath("add");
                mediaList.add(mediaList.size(), media);
            }
            // Drops the placeholder once there are nine pictures. Example: two pictures plus seven
            // picks give nine pictures and a tile, size 10, and index 9 (the tile) is removed.
            if (mediaList.size() > 9) {
                mediaList.remove(9);
            }
            imageAdapter.setImages(mediaList);
        }
    }

    @Override
    public void setListener() {
        clickView(submitButton).subscribe(this::submitFeedBack);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable arg0) {
                // Warns on every edit once the length reaches 140 (more than 139). The counter
                // below updates either way, e.g. "140/140".
                if (arg0.length() > 139) {
                    ToastUtil.showAppToast("最多只能输入140个汉字哦！");
                }
                lengthText.setText(arg0.length() + "/140");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    private void submitFeedBack(Object view) {
        // Blank or whitespace-only content is rejected before any upload starts.
        if (contentEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showAppToast("请填写反馈内容！");
        } else {
            // With pictures pending, the submission is left to the upload chain; otherwise the
            // feedback goes out at once with an empty image string.
            if (pendingPaths.size() > 0) {
                this.presenter.fetchUploadImage(token, pendingPaths.get(0));
            } else {
                this.presenter.submitInfo(token, "", contentEdit.getText().toString().trim(), "127.0.0.1");
            }
        }
    }

    @Override
    public void submit() {
        // Called by the presenter after submitInfo succeeds; it closes the screen and confirms
        // with a toast.
        finish();
        ToastUtil.showAppToast("意见反馈提交成功！");
    }

    @Override
    public void upload(MicroBlogUpImage data) {
        // Removes the path just uploaded. Only one upload is in flight at a time, so the head of
        // the queue is the one that finished.
        pendingPaths.remove(0);
        uploadedUrls.add(data.image_m);
        if (pendingPaths.size() > 0) {
            // 还有图片未上传
            this.presenter.fetchUploadImage(token, pendingPaths.get(0));
        } else {
            // Example: two finished uploads give a JSON array of their two URLs as the image
            // argument.
            String imgJson = new Gson().toJson(uploadedUrls);
            this.presenter.submitInfo(token, imgJson, contentEdit.getText().toString().trim(), "127.0.0.1");
        }
    }

    @Subscribe
    public void uploadLocalImages(ReleaseDynamicsInfo info) {
        if (info != null) {
            pendingPaths.clear();
            for (LocalMedia media : info.getData()) {
                if (!"add".equals(media.getCompressPath())) {
                    pendingPaths.add(media.getCompressPath());
                }
            }
        }
    }


    @Override
    public UploadPresenter getPresenter() {
        return new UploadPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

}
