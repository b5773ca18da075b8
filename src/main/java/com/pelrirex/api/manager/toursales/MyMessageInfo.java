/*
 * Holds one User.UserInfo, a user_url string and a list of IntroInfo entries, each an id and an
 * img string.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class MyMessageInfo extends SerialBase {

    public User.UserInfo info;
    public String user_url;
    public List<IntroInfo> intro_info;


    public static class IntroInfo extends SerialBase {

        public String id;
        public String img;
    }


}
