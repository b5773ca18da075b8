/*
 * Pull-to-refresh container whose header plays a frame animation. Both constructors install a
 * RefreshHeader as the header view and as a UI handler. The header inflates its layout and takes
 * the AnimationDrawable that is the image's background. It starts that animation only when a
 * refresh begins, and stops it on prepare, complete and reset.
 */
package com.pelrirex.basemodule.listview.listview.head;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lib.common.util.log.Logger;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ViewIds;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class XinxinRefreshLayout extends PtrFrameLayout {
	private static final String TAG = XinxinRefreshLayout.class.getSimpleName();

	public XinxinRefreshLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	public XinxinRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		RefreshHeader refreshHeader = new RefreshHeader(context);
		setHeaderView(refreshHeader);
		addPtrUIHandler(refreshHeader);
	}
	

	public static class RefreshHeader extends FrameLayout implements
			PtrUIHandler {
		/**
		 * Taken from the image background in the constructor; the layout must give that image an
		 * AnimationDrawable background, or the cast fails.
		 */
		private final AnimationDrawable frameAnimation;

		public RefreshHeader(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with this as the root attaches the layout to the header, so the returned
			// view is the header and findViewById searches inside it.
			View view = inflater.inflate(LayoutIds.refreshHeader, this);
			ImageView imageView = (ImageView) view.findViewById(ViewIds.refreshImage);
			frameAnimation = (AnimationDrawable) imageView.getBackground();
			// Stopped at once, so the animation stays idle until a refresh begins.
			frameAnimation.stop();
		}

		/**
		 * Pull distance is ignored; the animation depends only on the refresh state.
		 */
		@Override
		public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
				PtrIndicator ptrIndicator) {
		}

		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			Logger.log(TAG, "onUIRefreshComplete");
			frameAnimation.stop();
		}

		@Override
		public void onUIRefreshPrepare(PtrFrameLayout frame) {
			Logger.log(TAG, "onUIRefreshPrepare");
			frameAnimation.stop();
		}

		@Override
		public void onUIRefreshBegin(PtrFrameLayout frame) {
			Logger.log(TAG, "onUIRefreshBegin");
			frameAnimation.start();
		}

		@Override
		public void onUIReset(PtrFrameLayout frame) {
			Logger.log(TAG, "onUIReset");
			frameAnimation.stop();
		}
	}
}
