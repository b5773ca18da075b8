/*
 * Callbacks the message action presenter invokes after a friend-flag or read-status update
 * succeeds, carrying back the row's message and position.
 */
package com.pelrirex.toursales.ui.message.view;

import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.base.model.LoadingView;

@SuppressWarnings("unused")
public interface MessageActionView extends LoadingView {
    void agree(SystemMessageList.MessageInfo info, int position);
    void statue(int i, SystemMessageList.MessageInfo info, int position);
}
