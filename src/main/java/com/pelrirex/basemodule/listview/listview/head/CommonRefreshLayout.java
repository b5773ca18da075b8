/*
 * Pull-to-refresh container: both constructors install a MaterialHeader as the header view and
 * register it as a UI handler, so the header follows the pull and refresh events.
 */
package com.pelrirex.basemodule.listview.listview.head;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrirex.basemodule.LayoutIds;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class CommonRefreshLayout extends PtrFrameLayout {
	private static final String TAG = CommonRefreshLayout.class.getSimpleName();

	public CommonRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	public CommonRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		MaterialHeader materialHeader = new MaterialHeader(context);
		// Header colours are read from an integer-array resource found by LayoutIds.layoutId.
		int[] colors = context.getResources().getIntArray(LayoutIds.layoutId);
		materialHeader.setColorSchemeColors(colors);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as the header's
		// content.
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		// Padding values are raw pixels.
		materialHeader.setPadding(0, 14, 0, 14);
		setHeaderView(materialHeader);
		// Registering as a handler is what sends pull and refresh callbacks to the header; setting
		// the view only places it.
		addPtrUIHandler(materialHeader);
	}
	
	
}
