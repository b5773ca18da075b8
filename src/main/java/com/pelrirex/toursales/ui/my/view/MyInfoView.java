/*
 * Reception-auth view that receives the user's message info, a new header and nickname pair,
 * business tags, the result of adding user info, a delete at a list position, reception impression
 * tags and an uploaded image.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.toursales.ui.my.demand.callback.ReceptionAuthView;

public interface MyInfoView extends ReceptionAuthView {

    void getMyMessageSuccess(MyMessageInfo messageInfo);

    void updateHeaderAndNickName(String header, String nick);

    void getBusinessTag(BusinessList businessList);

    void addUserInfoSuc(TypeConverInfo info);

    void delete(int position);

    void receptionTag(Impression impression);

    void upload(MicroBlogUpImage image);

}
