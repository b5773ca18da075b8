/*
 * Loading-capable view contract told when the user's status changes or a new level arrives.
 */
package com.pelrirex.toursales.ui.main.view;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface UserInfoView extends LoadingView {
    void updateStatue();

    void updateLevel(User.UserInfo.LevelBean levelBean);
}
