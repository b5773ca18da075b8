/*
 * Lists friend entries that implement IndexableEntity from indexablerv, so the list can be
 * indexed; each entry supplies its index key from fuser.real_name.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class GoodFriendList extends SerialBase {
    public List<GoodFriendInfo> items;

    public static class GoodFriendInfo extends SerialBase implements IndexableEntity {

        public int id;
        public int uid;
        public int fuid;
        public String created_at;
        public User.UserInfo member_info;
        public User.UserInfo fuser;

        // 按好友的真实姓名建立索引
        @Override
        public String getFieldIndexBy() {
            // Requires fuser to be non-null, since the index key is read straight from
            // fuser.real_name.
            return fuser.real_name;
        }

        @Override
        public void setFieldIndexBy(String indexByField) {
            // Writes through to fuser.real_name, so any other reference to that UserInfo sees the
            // changed name.
            fuser.real_name = indexByField;
        }

        // 不保存拼音
        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
        }


    }
}
