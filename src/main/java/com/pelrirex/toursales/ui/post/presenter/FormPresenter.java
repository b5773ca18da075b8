/*
 * Bridges a form screen to the server. Each public method starts one request through
 * FormRepository or CircleApi and registers the subscription with the base presenter. On success,
 * a private handler passes the result to the matching FormView method. The handleError override
 * does nothing with the ApiException it receives.
 */
package com.pelrirex.toursales.ui.post.presenter;

import android.app.Activity;

import app.api.service.CircleApi;
import app.api.service.FormRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.post.publish.FormView;

public class FormPresenter extends ActivityPresenter<FormView> {

    public FormPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    /**
     * The returned data is ignored; view.commit only signals that the submit went through.
     */
    private void onCommitted(TypeConverInfo data) {
        view.commit();
    }

    public void submitForm(String group, String info, String isAnonymous, String formStr) {
        // All four strings go to postBlogContent unchanged, in the same order.
        this.addSubscription(FormRepository.getInstance().postBlogContent(group, info, isAnonymous, formStr)
                .subscribe(subscribe2(data -> onCommitted(data))));
    }

    private void onExported(ExportForm data) {
        view.export(data);
    }

    public void exportForm(String group, String info) {
        this.addSubscription(FormRepository.getInstance().exportForm(group, info)
                .subscribe(subscribe2(data -> onExported(data))));
    }

    private void onFormListLoaded(FormListInfo data) {
        view.formList(data);
    }

    /**
     * The three strings are passed to getFormList unchanged; the result goes to view.formList.
     */
    public void loadFormList(String showUser, String no, String group) {
        this.addSubscription(FormRepository.getInstance().getFormList(showUser, no, group)
                .subscribe(subscribe2(data -> onFormListLoaded(data))));
    }

    /**
     * As with submitting, the response is dropped and only the view's launchForm is called.
     */
    private void onFormLaunched(TypeConverInfo data) {
        view.launchForm();
    }

    public void launchForm(String group, String formtpl, String groupname, String groupavatar, String info) {
        this.addSubscription(FormRepository.getInstance().createForm(group, formtpl, groupname, groupavatar, info)
                .subscribe(subscribe2(data -> onFormLaunched(data))));
    }

    private void onPubInfoLoaded(GroupInfo data) {
        view.pubInfo(data);
    }

    /**
     * Same request as PublishPresenter.loadPubInfo; only the receiving view type differs.
     */
    public void loadPubInfo(String group) {
        this.addSubscription(CircleApi.getInstance().getGroup(group)
                .subscribe(subscribe2(data -> onPubInfoLoaded(data))));
    }

    private void onFormWritten(FormsInfo data) {
        view.writeForm(data);
    }

    /**
     * Reads forms for a group and template through getForms and sends nothing to the server;
     * submitting goes through submitForm.
     */
    public void writeForm(String group, String formtpl) {
        this.addSubscription(FormRepository.getInstance().getForms(group, formtpl)
                .subscribe(subscribe2(data -> onFormWritten(data))));
    }
}
