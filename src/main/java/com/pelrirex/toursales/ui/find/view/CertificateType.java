/*
 * Lists certificate material kinds. Each pairs a type string, exposed through getType, with a
 * Chinese display label kept only in the name field.
 */
package com.pelrirex.toursales.ui.find.view;

public enum CertificateType {
    NORMAL_TYPE("normal", "普通类型"),
    CERT_ZHIYE_TYPE("zhiye", "职业证明类型"),
    CERT_YINGYE_TYPE("yingye", "营业执照类型"),
    CERT_OTHER_TYPE("other", "其他材料类型"),
    FRONT_ID_CARD("front_id_card", "身份证正面"),
    REVERSE_ID_CARD("reverse_id_card", "身份证正面");

    String type;
    String name;

    CertificateType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }
}
