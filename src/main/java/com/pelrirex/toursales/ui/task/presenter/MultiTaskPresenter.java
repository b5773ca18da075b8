/*
 * Activity-side counterpart of MultiTaskFragmentPresenter, offering the same public methods and
 * forwarding the same results to TaskRewardView. Card-flop and task-list requests go to
 * DuoBiManager, while status and level refreshes pass to an owned ActivityUserInfoPresenter.
 */
package com.pelrirex.toursales.ui.task.presenter;

import android.app.Activity;

import app.api.service.DuoBiManager;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.api.manager.toursales.MultiSignInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.main.presenter.ActivityUserInfoPresenter;
import com.pelrirex.toursales.ui.task.reward.TaskRewardView;

public class MultiTaskPresenter extends ActivityPresenter<TaskRewardView> {
    /**
     * Created from the same Activity and used only by refreshData and reload.
     */
    private final ActivityUserInfoPresenter presenter;

    public MultiTaskPresenter(Activity context) {
        super(context);

        presenter = new ActivityUserInfoPresenter(context);
    }

    @Override
    public void handleError(ApiException e) {
        // do nothing here
    }

    private void onGoldFlopSuccess(MultiSignInfo signInfo, DuoGoldFlopInfo data) {
        view.duoGoldSuc(data, signInfo);
    }

    private void onSecondGoldFlopSuccess(MultiSignInfo signInfo, DuoGoldFlopInfo data) {
        // Shares duoGoldSuc with onGoldFlopSuccess, so both flop requests look identical to the
        // view.
        view.duoGoldSuc(data, signInfo);
    }

    private void onCurrencyTaskSuccess(MultiCurrencyTaskInfo data) { view.multiCurrencyTaskSuc(data);}

    public void refreshData() {
        presenter.observeStatue();
    }

    public void requestGoldFlop(MultiSignInfo item) {
        // The captured item travels back with the response, so duoGoldSuc receives both the reward
        // data and the card that was picked.
        addSubscription(DuoBiManager.getInstance().getDuoGoldFlopInfo(item.item_no).subscribe(createSubscriber((data)->onGoldFlopSuccess(item, data), false)));
    }

    public void requestGoldFlopByOther(MultiSignInfo item) {
        // Same flow as requestGoldFlop, except that it calls getDuoGoldFlopItem for the card's
        // item_no.
        addSubscription(DuoBiManager.getInstance().getDuoGoldFlopItem(item.item_no).subscribe(createSubscriber((data)->onSecondGoldFlopSuccess(item, data), false)));
    }

    public void loadMultiCurrencyTask() {
        addSubscription(DuoBiManager.getInstance().getMultiCurrencyTask().subscribe(createSubscriber((data)->onCurrencyTaskSuccess(data), false)));

    }

    public void reload() {
        presenter.observeLevel();
    }
}
