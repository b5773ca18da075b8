/*
 * Builds a new poll from a title, content, a growable list of option texts, three on/off flags and
 * a target circle, then submits it through PollPublishPresenter. The options list is shared with
 * OptionAdapter, which writes edits back by position, and checkStates flags are sent as 2 for on
 * and 1 for off. circleNo comes from the intent or from CircleActivity's result. group, passed to
 * that picker, is set by pubInfoSub or by the picker's result. On success a toast is shown, an
 * AllBroPageInfo event is posted and the screen closes.
 */
package com.pelrirex.toursales.ui.poll;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.ui.post.check.CircleActivity;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import lib.common.util.log.Logger;

import rx.Subscription;
import rx.functions.Action1;

public class PollActivity extends WithTokenBaseTitleBarActivity<PollPublishPresenter>
        implements PollView {

    WithClearEditText contentEdit;

    WithClearEditText titleEdit;

    RecyclerView optionList;

    TextView addButton;

    TextView moreCheckView;

    TextView pubView;

    TextView addCircleView;

    TextView sendView;

    Button submitButton;

    /**
     * Returned by EditTextValidator for the submit button; onDestroy unsubscribes it.
     */
    Subscription subscription;

    OptionAdapter optionAdapter;

    String circleNo;
    String toolNo;

    GroupInfo group;

    /**
     * The same list instance is held by optionAdapter, so changes here show after
     * notifyDataSetChanged. It starts with two empty entries.
     */
    ArrayList<String> options;

    /**
     * Index 0 is flipped by moreCheckView, index 1 by pubView and index 2 by addCircleView. Only
     * index 0 starts off.
     */
    boolean[] checkStates = {false, true, true};

    /**
     * Each option becomes an object with type 1 and its text as value, in list order. Example:
     * options "A" and "B" give a two-element array, first type 1 with value A, then type 1 with
     * value B. If put throws, the error is logged and the entries added so far are returned.
     */
    private String buildOptionsJson(){
        JSONArray array = new JSONArray();

        try{
            for (String option : options){
                JSONObject o = new JSONObject();
                o.put("type", 1);
                o.put("value", option);
                array.put(o);
            }
        }catch (Exception e){
            Logger.log("PollActivity", ""+e);
        }

        return array.toString();
    }

    /**
     * Stores the picked circle's no, which submit later requires, and shows the circle's title in
     * green inside the send label.
     */
    private void showCircle(GroupInfo.GroupsBean c){
        circleNo = c.no;
        sendView.setText(Html.fromHtml(
                "发布至 <font color='#26C060'>\"" + c.title + "\"</font> 圈"));
    }

    @Override
    public void getExtra() {
        super.getExtra();
        circleNo = getIntent().getStringExtra("CIRCLE_NO");
        toolNo = getIntent().getStringExtra("TOOL_NO");
    }

    @Override
    public void init() {
        contentEdit = (WithClearEditText) findView(R.id.wcetPollContent);
        titleEdit = (WithClearEditText) findView(R.id.wcetPollTitle);
        optionList = (RecyclerView) findView(R.id.rvPollList);
        addButton = (TextView) findView(R.id.tvPollAdd);
        moreCheckView = (TextView) findView(R.id.tvPollMoreCheck);
        pubView = (TextView) findView(R.id.tvPollPub);
        addCircleView = (TextView) findView(R.id.tvPollAddCircle);
        sendView = (TextView) findView(R.id.tvPollSend);
        submitButton = (Button) findView(R.id.btnPollSubmit);

        subscription = EditTextValidator.enableWhenAllFilled(
                submitButton,
                contentEdit,
                titleEdit
        );

        // Starts with two empty options; onDelete never shrinks the list below two.
        options = new ArrayList<>();
        options.add("");
        options.add("");

        LinearLayoutManager lm = new LinearLayoutManager(this);
        optionList.setLayoutManager(lm);

        optionAdapter = new OptionAdapter(options);
        optionList.setAdapter(optionAdapter);

        // circleNo here is the value from the intent extra and may be null.
        presenter.loadGroups(circleNo);
    }

    @Override
    public void initTitleBar(TitleBar t) {
        t.setRightText("发起投票");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1:
                // Request code 1 is the circle picker launched from sendView. Null data leaves the
                // current circle unchanged.
                if (data == null) return;

                group = (GroupInfo) data.getSerializableExtra("GROUP_INFO");
                if (group != null){
                    // The presenter picks which group in the returned info is the checked one, and
                    // showCircle then adopts its no as circleNo.
                    GroupInfo.GroupsBean g = presenter.findCheckedGroup(group);
                    showCircle(g);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the validator subscription so it no longer updates the button after the screen is
        // destroyed.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public void pollSuc(String circleName) {
        ToastUtil.showAppToast("发布至 \"" + circleName + "\" 圈的投票成功！");
        EventBus.getDefault().post(new AllBroPageInfo("发布投票", null, 24));
        finish();
    }

    @Override
    public void pubInfoSub(GroupInfo info) {
        // Only stores the info for the circle picker; the send label is not changed here.
        group = info;
    }

    @Override
    public void setListener() {
        optionAdapter.setListener(new OptionAdapter.OptionListener() {
            @Override
            public void onDelete(int p) {
                // Keeps at least two options. With three options, deleting position 1 leaves two;
                // with two, the delete is ignored but the list still refreshes.
                if (options.size() > 2) options.remove(p);
                optionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTextChanged2(String s, int p) {
                // Writes the typed text into the shared list at the adapter position without a
                // refresh, so the list holds what submit will send.
                options.set(p, s);
            }
        });

        clickView(addButton)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Appends an empty option, which submit rejects until it is filled in.
                        options.add("");
                        optionAdapter.notifyDataSetChanged();
                    }
                });

        clickView(moreCheckView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Flips the flag and sets the matching right-hand icon. pubView and
                        // addCircleView below follow the same pattern for indexes 1 and 2.
                        if (checkStates[0]){
                            checkStates[0] = false;
                            moreCheckView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_close,
                                    0
                            );
                        }else {
                            checkStates[0] = true;
                            moreCheckView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_open,
                                    0
                            );
                        }
                    }
                });

        clickView(pubView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (checkStates[1]){
                            checkStates[1] = false;
                            pubView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_close,
                                    0
                            );
                        }else {
                            checkStates[1] = true;
                            pubView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_open,
                                    0
                            );
                        }
                    }
                });

        clickView(addCircleView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (checkStates[2]){
                            checkStates[2] = false;
                            addCircleView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_close,
                                    0
                            );
                        }else {
                            checkStates[2] = true;
                            addCircleView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.ic_open,
                                    0
                            );
                        }
                    }
                });

        clickView(sendView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Bundle b = new Bundle();
                        // Sends the current group to the picker with IS_SUPPORT_MUL set to false,
                        // under request code 1. group may be null before pubInfoSub or an earlier
                        // pick has set it.
                        b.putSerializable("GROUP_INFO", group);
                        b.putBoolean("IS_SUPPORT_MUL", false);
                        NavigationUtil.launchActivity(
                                PollActivity.this,
                                CircleActivity.class,
                                b,
                                1
                        );
                    }
                });

        clickView(submitButton)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The checks run in order: any empty option stops submit with a toast
                        // before the circle is checked.
                        for (String option : options){
                            if (TextUtils.isEmpty(option)){
                                ToastUtil.showAppToast("请补全选项内容～");
                                return;
                            }
                        }

                        // A null, empty or "0" circle number counts as no circle chosen.
                        if (TextUtils.isEmpty(circleNo) || "0".equals(circleNo)){
                            ToastUtil.showAppToast("请选择圈子～");
                            return;
                        }

                        // Title and content are trimmed. Each flag maps true to 2 and false to 1,
                        // so the initial states send 1, 2, 2.
                        presenter.createPoll(
                                circleNo,
                                toolNo,
                                contentEdit.getText().toString().trim(),
                                titleEdit.getText().toString().trim(),
                                buildOptionsJson(),
                                checkStates[0] ? 2 : 1,
                                checkStates[1] ? 2 : 1,
                                checkStates[2] ? 2 : 1
                        );
                    }
                });
    }

    @Override
    public PollPublishPresenter getPresenter() {
        return new PollPublishPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_poll;
    }
}
