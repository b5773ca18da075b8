/*
 * Callbacks that add a success method taking a circle name and one method receiving a GroupInfo.
 */
package com.pelrirex.toursales.ui.poll;

import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface PollView extends LoadingView {
    void pollSuc(String circleName);

    void pubInfoSub(GroupInfo info);
}
