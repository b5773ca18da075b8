/*
 * Callbacks a form screen implements, extending the shared loading view, to receive form lists, a
 * filled form, export data and group publish info, and to be told of commit and launch.
 */
package com.pelrirex.toursales.ui.post.publish;

import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface FormView extends LoadingView {

    void formList(FormListInfo formInfo);

    void writeForm(FormsInfo formsInfo);

    void commit();

    void export(ExportForm export);

    void pubInfo(GroupInfo info);

    void launchForm();

}
