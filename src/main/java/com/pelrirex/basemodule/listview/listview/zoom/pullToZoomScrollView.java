/*
 * Binds PullToZoomBase to a ScrollView. It overrides the base class's hooks for creating the root
 * view, checking whether zoom can start, zooming by an offset, resetting the zoom and reacting to
 * a zoom.
 */
package com.pelrirex.basemodule.listview.listview.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class pullToZoomScrollView extends PullToZoomBase<ScrollView> {

	/**
	 * Only the attribute-set constructor is provided, so the view is meant to be created from XML.
	 */
	public pullToZoomScrollView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRootView(Context context, AttributeSet attrs) {
		return null;
	}

	@Override
	protected boolean isReadyForZoom() {
		return false;
	}

	@Override
	protected void zoomBy(int offset) {
		
	}

	@Override
	protected void resetZoom() {
		
	}

	@Override
	public void onZoom() {
		
	}
	
	
	
	

}
