/*
 * Fragment-side presenter for the task reward screen. It requests card-flop results and the task
 * list from DuoBiManager and forwards each result to TaskRewardView. Status and level refreshes
 * are delegated to a UserInfoPresenter that it owns.
 */
package com.pelrirex.toursales.ui.task.presenter;

import app.api.service.DuoBiManager;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.api.manager.toursales.MultiSignInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.main.presenter.UserInfoPresenter;
import com.pelrirex.toursales.ui.task.reward.TaskRewardView;

public class MultiTaskFragmentPresenter extends BasePresenter<TaskRewardView> {
    /**
     * Built from the same fragment, so refreshData and reload act through that presenter rather
     * than through this one's view.
     */
    private final UserInfoPresenter presenter;

    public MultiTaskFragmentPresenter(BaseFragment fragment) {
        super(fragment);
        presenter = new UserInfoPresenter(fragment);
    }

    @Override
    public void handleError(ApiException e) {
        // do nothing here
    }

    private void onGoldFlopSuccess(MultiSignInfo signInfo, DuoGoldFlopInfo data) {
        view.duoGoldSuc(data, signInfo);
    }

    private void onSecondGoldFlopSuccess(MultiSignInfo signInfo, DuoGoldFlopInfo data) {
        // Both flop callbacks call duoGoldSuc in the same way, so the view cannot tell which
        // request produced the data.
        view.duoGoldSuc(data, signInfo);
    }

    private void onCurrencyTaskSuccess(MultiCurrencyTaskInfo data) { view.multiCurrencyTaskSuc(data);}

    public void refreshData() {
        presenter.observeStatue();
    }

    public void requestGoldFlop(MultiSignInfo item) {
        // item_no identifies the picked card. The item is captured and returned with the response
        // so the view can pair the reward with the card.
        addSubscription(DuoBiManager.getInstance().getDuoGoldFlopInfo(item.item_no).subscribe(createSubscriber((data)->onGoldFlopSuccess(item, data), false)));
    }

    public void requestGoldFlopByOther(MultiSignInfo item) {
        // Follows the same flow as requestGoldFlop but calls getDuoGoldFlopItem, and the result
        // reaches the same view callback.
        addSubscription(DuoBiManager.getInstance().getDuoGoldFlopItem(item.item_no).subscribe(createSubscriber((data)->onSecondGoldFlopSuccess(item, data), false)));
    }

    public void loadMultiCurrencyTask() {
        addSubscription(DuoBiManager.getInstance().getMultiCurrencyTask().subscribe(createSubscriber((data)->onCurrencyTaskSuccess(data), false)));

    }

    public void reload() {
        presenter.observeLevel();
    }
}
