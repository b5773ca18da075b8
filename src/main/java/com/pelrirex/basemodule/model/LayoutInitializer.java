/*
 * Screen hooks that supply a layout id, initialise views and attach listeners.
 */
package com.pelrirex.basemodule.model;

public interface LayoutInitializer {
    int getLayoutId();
    void init();
    void setListener();
}
