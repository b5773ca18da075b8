/*
 * Data holder for app update details: version code and name, prompt texts, a force flag and update
 * links.
 */
package com.pelrirex.api.manager.model;

import api.base.SerialBase;

public class AppVersion extends SerialBase {
    public String confirm_btn_title;
    public String content;
    public String force_update;
    public String title;
    public String type;

    public String update_url;
    public int ver_code;
    public String ver_name;
    public String weblink;
}
