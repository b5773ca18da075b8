/*
 * Main screen view contract that adds nothing beyond RoleLayoutView.
 */
package com.pelrirex.toursales.ui.main.view;

public interface MainView extends RoleLayoutView {
}
