/*
 * Two viewing angles, subjective coded 1 and objective coded 2; getType returns the code.
 */
package com.pelrirex.toursales.ui.my.view;

public enum  ViewAngle {

    SUBJECT_ANGLE(1,"主观视角"),
    OBJECTIVE_ANGLE(2,"客观视角");

    private int type;
    private String name;

    ViewAngle(int type,String name){
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
