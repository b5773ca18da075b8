/*
 * Two page modes that callers put under the "MINDED" extra for EditMindedActivity.
 */
package com.pelrirex.toursales.ui.my.demand;

public enum  MindedType {

    OPEN_MINDED("开通收客单页", 1),
    SET_MINDED("编辑收客单页", 2);

    private final String name;
    private final int type;

    MindedType(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
