/*
 * Guide screen that shows an optional ad image and leaves after a countdown or a tap, whichever
 * comes first. init wires and starts the countdown, then asks GuidePresenter for ad info. The
 * presenter calls back loadAdvUrl when there is an image, or navigates straight on.
 */
package com.pelrirex.toursales.ui.launch;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.widget.VerifyCodeTextView;

import rx.functions.Action1;

/**
 * 首页
 */
public class HomeGuideActivity extends WithTokenBaseFuncActivity<GuidePresenter> implements GuideView {

	ImageView advImage;
	VerifyCodeTextView verifyCodeText;

    @Override
    public void init() {

	    advImage = (ImageView) findView(R.id.ivAdvPic);

        verifyCodeText = (VerifyCodeTextView) findView(R.id.verfyCodeText);
        // When the countdown ends, its listener calls navigateNext, which finishes this activity.
        verifyCodeText.setListener(presenter::navigateNext);

        verifyCodeText.startTimer(3, false);

	    presenter.loadAdvInfo();
    }

	@Override
	public void loadAdvUrl(String url) {
		Glide.with(this).load(url).into(advImage);
	}

	@Override
    public void setListener() {
        clickView(verifyCodeText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Cancelling first keeps the countdown from firing navigateNext again after a tap
                // has already left the screen.
                verifyCodeText.cancelCountdown();
                presenter.navigateNext();
                return;
            }
        });
    }

	@Override
	public GuidePresenter getPresenter() {
		return new GuidePresenter(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_guide;
	}

}
