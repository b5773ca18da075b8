/*
 * Lists InviteItem entries; each pairs an int type with an InviteName object, held in the field
 * called name, that carries the person's details.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class InviteInfo extends SerialBase {

    public List<InviteItem> items;

    public static class InviteItem extends SerialBase {

        public InviteName name;
        public int type;
    }

    public static class InviteName extends SerialBase {
        public String uid;
        public String real_name;
        public String no;
        public String avatar;
        public String invite_url;
        public String phone;
        /**
         * status is the only int in InviteName.
         */
        public int status;
    }


}
