/*
 * Holds four strings: member_id, real_name, avatar and token.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class NimUser extends SerialBase {

    public String member_id;
    public String real_name;
    public String avatar;
    public String token;
}
