package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class TopicInfo extends SerialBase {

    public int id;
    public String no; //唯一标识
    public String title; //标题
    public String summary; //描述
    public String file_path; //标题小图/标签logo
    public int follow_num; //关注数
    public String follow_num_txt; //关注数文字描述（千，万等
    public String remark; //备注
    public int sort; // 排序
    public int is_follow; //是否关注0否1是
    /**
     * status and is_del are separate fields, so a topic can be approved and still marked deleted.
     */
    public int status; //0待审核1审核
    public String created_at;
    public String updated_at;
    public int is_del; // 是否删除1是0否
}
