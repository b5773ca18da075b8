/*
 * View callback for the task reward screen: one method delivers the gold flop result together with
 * the sign-in info, and the other delivers the multi-currency task info, alongside the inherited
 * user-info callbacks.
 */
package com.pelrirex.toursales.ui.task.reward;

import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.api.manager.toursales.MultiSignInfo;
import com.pelrirex.toursales.ui.main.view.UserInfoView;

public interface TaskRewardView extends UserInfoView {

    void duoGoldSuc(DuoGoldFlopInfo duoGoldFlopInfo, MultiSignInfo multiSignInfo);

    void multiCurrencyTaskSuc(MultiCurrencyTaskInfo multiCurrencyTaskInfo);
}
