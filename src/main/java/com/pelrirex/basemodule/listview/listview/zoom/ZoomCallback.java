/*
 * Callback interface with one no-argument onZoom method, typed by a View subclass.
 */
package com.pelrirex.basemodule.listview.listview.zoom;

import android.view.View;

public interface ZoomCallback<T extends View> {
	public void onZoom();
}
