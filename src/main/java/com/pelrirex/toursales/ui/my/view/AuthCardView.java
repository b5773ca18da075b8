/*
 * User-info view for card authentication, with separate callbacks for an added or updated card,
 * the tied-card list with an isDialog flag, a fetched AppUrlInfo and the user's MyMessageInfo.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.toursales.ui.main.view.UserInfoView;

public interface AuthCardView extends UserInfoView {

    void addCardSuc(TypeConverInfo typeConverInfo);

    void updateCardSuc(TypeConverInfo typeConverInfo);

    void tiedCardsLoaded(AuthTiedCards authTiedCards, boolean isDialog);

    void appUrlLoaded(AppUrlInfo info);

    void getMyMessageSuccess(MyMessageInfo messageInfo);

}
