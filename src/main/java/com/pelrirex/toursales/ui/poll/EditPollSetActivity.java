/*
 * Lets the user flip two poll settings, each held as 1 or 2, and submit them through
 * EditPollPresenter. The starting values come from intent extras, and init draws the icons from
 * them; each click then toggles a value and redraws its icon. When the presenter reports success
 * through editPollSuc, the current values go back to the caller in a RESULT_OK intent and the
 * screen closes.
 */
package com.pelrirex.toursales.ui.poll;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;

import rx.functions.Action1;

public class EditPollSetActivity extends WithTokenBaseTitleBarActivity<EditPollPresenter>
        implements EditPollView {

    TextView openToggle;

    TextView joinToggle;

    Button submitButton;

    String circleNo;

    String toolCreateNo;

    /**
     * Holds 2 while the open icon is shown and 1 otherwise. Any value other than 2 draws the
     * closed icon, and the next tap sets it to 2.
     */
    int isOpen;

    int isJoin;

    /**
     * Sets only the right-hand compound drawable; the zeros clear left, top and bottom. Example:
     * isOpen 2 and isJoin 1 show the open icon on the first toggle and the closed icon on the
     * second.
     */
    private void refreshIcons(){
        openToggle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                isOpen == 2 ? R.mipmap.ic_open : R.mipmap.ic_close,
                0
        );

        joinToggle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                isJoin == 2 ? R.mipmap.ic_open : R.mipmap.ic_close,
                0
        );
    }

    @Override
    public void editPollSuc() {
        ToastUtil.showAppToast("投票设置修改成功～");

        // Uses the same extra keys that getExtra reads, so a caller such as LookActivity can read
        // the edited values back under its request code.
        Intent i = new Intent();
        i.putExtra("is_open", isOpen);
        i.putExtra("is_join", isJoin);

        setResult(RESULT_OK, i);

        finish();
    }

    @Override
    public void getExtra() {
        super.getExtra();

        circleNo = getIntent().getStringExtra("CIRCLE_NO");
        toolCreateNo = getIntent().getStringExtra("TOOL_CREATE_NO");
        // Missing extras default to 1, so both toggles then start with the closed icon.
        isOpen = getIntent().getIntExtra("is_open", 1);
        isJoin = getIntent().getIntExtra("is_join", 1);
    }

    @Override
    public void init() {
        openToggle = (TextView) findViewById(R.id.tvPollPub);
        joinToggle = (TextView) findView(R.id.tvPollAddCircle);
        submitButton = (Button) findView(R.id.btnPollSubmit);
        // Must run after the views are found, because it draws icons on them.
        refreshIcons();
    }

    @Override
    public void initTitleBar(TitleBar t) {
        t.setRightText("修改设置");
    }

    @Override
    public void setListener() {
        clickView(submitButton)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Sends the values as they stand after any toggling. The screen stays open
                        // until editPollSuc runs.
                        presenter.editPoll(
                                circleNo,
                                toolCreateNo,
                                isOpen,
                                isJoin,
                                1
                        );
                    }
                });

        clickView(openToggle)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Flips between 2 and 1 and sets the matching icon directly, without
                        // calling refreshIcons. The join toggle below follows the same pattern.
                        if (isOpen == 2){
                            isOpen = 1;
                            openToggle.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_close,
                                    0
                            );
                        }else {
                            isOpen = 2;
                            openToggle.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_open,
                                    0
                            );
                        }
                    }
                });

        clickView(joinToggle)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (isJoin == 2){
                            isJoin = 1;
                            joinToggle.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_close,
                                    0
                            );
                        }else {
                            isJoin = 2;
                            joinToggle.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_open,
                                    0
                            );
                        }
                    }
                });
    }

    @Override
    public EditPollPresenter getPresenter() {
        return new EditPollPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_poll_set;
    }
}
