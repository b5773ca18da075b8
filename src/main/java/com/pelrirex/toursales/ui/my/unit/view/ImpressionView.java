/*
 * Callbacks the two impression presenters call with results for listing, adding, listing one's own
 * and deleting impressions.
 */
package com.pelrirex.toursales.ui.my.unit.view;

import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface ImpressionView extends LoadingView {
    void myImpressList(MyImpression info);
    void addImpress(Impression info);
    void impressList(Impression info);
    void impressDel();
}
