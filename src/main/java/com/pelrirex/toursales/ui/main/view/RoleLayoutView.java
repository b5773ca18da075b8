/*
 * View contract extending AppVersionView with a callback taking a container view and an int role.
 */
package com.pelrirex.toursales.ui.main.view;

import android.view.View;

import com.pelrirex.toursales.ui.my.view.AppVersionView;

public interface RoleLayoutView extends AppVersionView {
    void loadRoleLayout(View container,int role);
}
