/*
 * Entry screen for messages, with two rows that open the system message list and the card
 * notification list. Opening it posts a RefreshMsgEvent with 0 on the default EventBus.
 */
package com.pelrirex.toursales.ui.message;

import android.widget.LinearLayout;

import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.message.view.RefreshMsgEvent;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @category 消息入口
 */
public class MessageActivity extends WithTokenBaseTitleBarActivity {

    private LinearLayout systemMsgLayout, dynamicMsgLayout;

    @Override
    public void init() {
        systemMsgLayout = findView(R.id.llSystemMsg);
        dynamicMsgLayout = findView(R.id.llDongTaiMsg);
        RefreshMsgEvent refreshMsgEvent = new RefreshMsgEvent(0);
        EventBus.getDefault().post(refreshMsgEvent);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("我的消息");
    }

    @Override
    public void setListener() {
        // clickView turns each row's clicks into a stream; the emitted object is ignored and each
        // click only starts the target screen.
        clickView(systemMsgLayout).subscribe(this::openSystemList);

        clickView(dynamicMsgLayout).subscribe(this::openFriendList);
    }

    /**
     * The parameter exists only to match the subscriber signature.
     */
    private void openSystemList(Object o) {
        NavigationUtil.startActivity(this, SystemListActivity.class);
    }

    private void openFriendList(Object o) {
        NavigationUtil.startActivity(this, FriendListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }
}
