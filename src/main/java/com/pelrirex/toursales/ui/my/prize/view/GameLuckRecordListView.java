/*
 * Callback contract for the record list screen: it receives a loaded GLRecordList and also has
 * LoadingView's members.
 */
package com.pelrirex.toursales.ui.my.prize.view;

import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface GameLuckRecordListView extends LoadingView {
    void gameLuckRecordSuc(GLRecordList gLRecordList);
}
