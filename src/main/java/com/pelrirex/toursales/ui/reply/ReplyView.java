/*
 * Callbacks that ReplyPresenter invokes after a contact confirmation or a submitted reply
 * succeeds, each carrying the row position to update.
 */
package com.pelrirex.toursales.ui.reply;

import com.pelrirex.api.manager.toursales.BizContactInfo;
import com.pelrirex.api.manager.toursales.ReplyList;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface ReplyView extends LoadingView {

    void replyContactSuc(BizContactInfo info, ReplyList.Reply data, int position);
    void ignoreHandlerSuc(int position);
}
