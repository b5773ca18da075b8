/*
 * Login steps. Only the number is exposed, and LoginPresenter compares it with the user's step to
 * choose where to go after login.
 */
package com.pelrirex.toursales.ui.account.view;

public enum LoginStep {

    PERFECT_INFO_FIRST(1, "完善资料第一步"),
    MAIN(0, "主页");

    private int step;
    private String name;

    LoginStep(int step, String name) {
        this.step = step;
        this.name = name;
    }

    public int getStep() {
        return step;
    }
}
