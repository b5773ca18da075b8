/*
 * Intro page for opening a demand list. It sizes two images from the screen width, and its button
 * opens EditMindedActivity in OPEN_MINDED mode. It finishes itself when a ClosePage event arrives,
 * which EditMindedActivity posts after a successful open.
 */
package com.pelrirex.toursales.ui.my.demand;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.Subscribe;

public class OpenMindedActivity extends WithTokenBaseTitleBarActivity {

    ImageView topImage, txtImage;

    private void openEditMinded(Object o) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MINDED", MindedType.OPEN_MINDED);
        NavigationUtil.startActivityWithBundle(this, EditMindedActivity.class, bundle);
    }

    @Subscribe
    public void closePage(ClosePage closePage) {
        if (null != closePage) {
            finish();
        }
    }

    @Override
    public void init() {

        this.topImage = (ImageView) findView(R.id.ivAOMTop);
        this.txtImage = (ImageView) findView(R.id.ivAOMTxt);

        // The first element of getScreenSize is used as the width. The top image keeps a 750:630
        // ratio: a width of 1080 gives 1080*630/750 = 907 after integer division. The text image
        // is 120 px narrower and keeps 639:628, so 960 gives 943.
        int width = DisplayUtils.getScreenSize(this, true)[0];
        int topHeightSize = (width * 630) / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, topHeightSize);
        topImage.setLayoutParams(params);

        int txtWidth = width - 120;
        int txtHeightSize = (txtWidth * 628) / 639;
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(txtWidth, txtHeightSize);
        txtImage.setLayoutParams(txtParams);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("收客单");
    }

    @Override
    public void setListener() {
        clickView(findView(R.id.tvOpenMinded)).subscribe(
                o -> openEditMinded(o)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_minded;
    }
}
