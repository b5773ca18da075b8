/*
 * Serializable wrapper that keeps a reference to the given list of LocalMedia items and returns
 * that same list from getData.
 */
package com.pelrirex.toursales.ui.find.view;

import api.base.SerialBase;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ReleaseDynamicsInfo extends SerialBase {
    List<LocalMedia> data;

    public ReleaseDynamicsInfo(List<LocalMedia> data) {
        this.data = data;
    }

    public List<LocalMedia> getData() {
        return data;
    }
}
