/*
 * Issues the two row actions of the reply list and reports their success to the view with the row
 * position. sendReply submits text and, on success, asks the view to remove the row.
 * confirmContact fetches contact info and hands it, with the same Reply object, back for an
 * in-place update. Each request is registered with addSubscription, and handleError toasts the
 * message of an ApiException.
 */
package com.pelrirex.toursales.ui.reply;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BizContactInfo;
import com.pelrirex.api.manager.toursales.ReplyList;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.ActivityPresenter;

public class ReplyPresenter extends ActivityPresenter<ReplyView> {

    public ReplyPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {
        ToastUtil.showAppToast(e.msg);
    }

    /**
     * The returned info is not used; success alone tells the view to drop the row at position.
     */
    public void sendReply(String biz_no, String members_no, String reply, int position) {
        addSubscription(UserRepository.getInstance()
                .submitRecommendation(biz_no, members_no, reply)
                .subscribe(subscribe2(info -> onIgnoreSuc(position, info))));
    }

    private void onIgnoreSuc(int position, TypeConverInfo info) {
        view.ignoreHandlerSuc(position);
    }

    private void onContactSuc(ReplyList.Reply data, int position, BizContactInfo info) {
        view.replyContactSuc(info, data, position);
    }

    /**
     * The Reply and position are passed through untouched so the view can mutate and redraw that
     * exact row.
     */
    public void confirmContact(String biz_no, String members_no, ReplyList.Reply data, int position) {
        addSubscription(UserRepository.getInstance()
                .getBizContactInfo(biz_no, members_no)
                .subscribe(subscribe2(info -> onContactSuc(data, position, info))));
    }
}
