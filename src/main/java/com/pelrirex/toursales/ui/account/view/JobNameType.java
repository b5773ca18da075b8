/*
 * Labels for the company-name and job-name choices; the numeric type is stored, but only the name
 * is exposed.
 */
package com.pelrirex.toursales.ui.account.view;

public enum JobNameType {

    COMPANY_NAME(1, "公司名称"),
    JOB_NAME(2, "职位名称");

    private int type;
    private String name;

    JobNameType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
