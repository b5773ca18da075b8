/*
 * Picks up to ten friends from a circle and returns them as the "CIRCLE_FRIENDS" result.
 * PagingHelper pages follows from UserRepository through FollowListLoader, 20 per page, filtered
 * by the current keyword. Tapping a row toggles it in selectedFriends. selectedFriends drives the
 * horizontal strip, the counters and the check marks restored on reloaded pages. The search key,
 * or clearing the search box, reloads the list with the new keyword.
 */
package com.pelrirex.toursales.ui.post.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.Follows;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.BaseTitleBarActivity;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.post.adapter.CheckedFollowAdapter;
import com.pelrirex.toursales.ui.post.adapter.FollowAdapter;

import java.util.ArrayList;

import rx.Observable;

public class CircleFriendsActivity extends BaseTitleBarActivity {

    TitleBar titleBar;
    EditText etKeyword;
    TextView tvName;
    RecyclerView rvList;

    String circleNo, keyword;
    FollowAdapter adapter;
    PagingHelper listController;
    CheckedFollowAdapter selectedAdapter;
    /**
     * The same Follow objects that were tapped; the strip adapter, the result intent and the
     * loader all read this list.
     */
    ArrayList<Follows.Follow> selectedFriends;

    /**
     * rvList is the horizontal strip of chosen friends; the paged follow list lives in the view
     * that listController provides.
     */
    private void initSelectedList() {
        selectedAdapter = new CheckedFollowAdapter(selectedFriends);
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(selectedLayoutManager);
        rvList.setAdapter(selectedAdapter);
    }

    /**
     * Counters are updated after the toggle. For example, with 3 selected, tapping a new friend
     * shows "已选择4/10".
     */
    private void refreshCount(Follows.Follow check) {
        toggleFollow(check);
        tvName.setText("已选择" + selectedFriends.size() + "/10");
        titleBar.setRightText("选择圈友" + selectedFriends.size() + "/10");
    }

    private void onSureClick(Object o) {
        Intent intent = new Intent();
        intent.putExtra("CIRCLE_FRIENDS", selectedFriends);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The search action stores the trimmed keyword and refreshes the list. Returning true consumes
     * that action, while any other action returns false and is left to the system.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = etKeyword.getText().toString().trim();
            listController.refresh();
            SystemUtils.hideKeyboard(v);
            return true;
        }
        return false;
    }

    /**
     * Matches by uid. A match is removed and unchecked, and the early return ends the loop right
     * after the removal. With no match, an 11th pick is refused with a toast; otherwise the friend
     * is appended and checked.
     */
    private void toggleFollow(Follows.Follow check) {
        for (int i = 0; i < selectedFriends.size(); i++) {
            if (selectedFriends.get(i).uid.equals(check.uid)) {
                selectedFriends.remove(i);
                setFollowChecked(check, false);
                return;
            }
        }

        if (selectedFriends.size() == 10) {
            ToastUtil.showAppToast("最多选择10个圈友");
            return;
        }

        selectedFriends.add(check);
        setFollowChecked(check, true);
    }

    /**
     * Both adapters are notified, because the isChecked flag drives the list row and the strip
     * shows selectedFriends.
     */
    private void setFollowChecked(Follows.Follow follow, boolean checked) {
        follow.isChecked = checked;
        adapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void getExtra() {
        super.getExtra();
        circleNo = getIntent().getStringExtra("CIRCLE_NO");
    }

    @Override
    public void init() {
        // Created only when still null; no other code here assigns selectedFriends.
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<>();
        }

        //输入框
        etKeyword = (EditText) findView(R.id.acfKeyword);
        keyword = etKeyword.getText().toString().trim();
        //已选择
        tvName = (TextView) findView(R.id.acfCheckName);
        rvList = (RecyclerView) findView(R.id.acfCheckList);

        RelativeLayout content = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView rv = new RecyclerRefreshView<>(false, true, false);
        adapter = new FollowAdapter(this);
        // FollowListLoader reads circleNo and keyword each time a page is requested, so setting
        // keyword before refresh() is enough to filter.
        listController = PagingHelper.create(
                this, rv, new FollowListLoader(), adapter, loadingPage
        );
        content.addView(listController.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initSelectedList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_friends;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("选择圈友0/10");
        titleBar.setTitle("确定");
        titleBar.setTitleVisible(true);
        this.titleBar = titleBar;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setListener() {
        adapter.setListener(this::refreshCount);
        clickView(titleBar.getTitleView())
                .subscribe(this::onSureClick);
        etKeyword.setOnEditorActionListener(this::onEditorAction);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box reloads the unfiltered list without pressing search; non-empty
                // edits wait for the search action.
                if (s.length() == 0) {
                    keyword = "";
                    listController.refresh();
                }
            }
        });
    }

    /**
     * Inner class, so it reads the activity's circleNo, keyword and selectedFriends directly.
     */
    class FollowListLoader extends BasePageLoader<Follows.Follow> {

        @Override
        protected Observable<ListData<Follows.Follow>> requestPage(Context context) {
            // Requests the loader's currentPage with a page size of 20 and converts the response
            // into ListData.
            return UserRepository.getInstance()
                    .getCircleFollows(circleNo, keyword, currentPage, 20)
                    .flatMap(this::toListData);
        }

        /**
         * Copies totalPage and items, then marks rows whose follow_id matches a selected friend
         * with that friend's isChecked, so the selection survives reloads. A full page of 20
         * against 10 selected friends costs 200 comparisons; the loop is skipped when nothing is
         * selected.
         */
        private Observable toListData(Follows data) {
            ListData<Follows.Follow> listData = new ListData<>();
            listData.list = data.items;
            listData.totalPage = data.total_page;

            if (selectedFriends.size() > 0) {
                for (Follows.Follow oldFriend : listData.list) {
                    for (Follows.Follow newFriend : selectedFriends) {
                        if (newFriend.follow_id == oldFriend.follow_id) {
                            oldFriend.isChecked = newFriend.isChecked;
                        }
                    }
                }
            }

            return Observable.just(listData);
        }
    }
}
