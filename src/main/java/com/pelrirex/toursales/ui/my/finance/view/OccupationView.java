/*
 * Loading-aware view contract with three callbacks: two each receiving an Occupate result, and one
 * receiving a MyMessageInfo result.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Occupate;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface OccupationView extends LoadingView{
    void industryCategorySuc(Occupate occupate);

    void occupateSuc(Occupate occupate);
    void myMessage(MyMessageInfo info);
}
