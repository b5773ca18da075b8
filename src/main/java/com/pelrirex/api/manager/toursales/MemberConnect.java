/*
 * Holds four strings: openid, nickname, headimgurl and unionid, with no behaviour.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class MemberConnect extends SerialBase {

    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
}
