/*
 * Lists prize records. init asks the presenter to load them. gameLuckRecordSuc shows the empty
 * layout when there is no data; otherwise it sorts the records by receive_status and flags the
 * first record of status 1 and the first of status 2 with isShowTop. It then hands the list to
 * showPrizeList, which attaches a RedeemAdapter. Tapping a record opens PrizeDetailActivity with
 * that record, and tapping the title-bar title opens SponsorActivity.
 */
package com.pelrirex.toursales.ui.my.prize;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.prize.presenter.GameLuckRecordPresenter;
import com.pelrirex.toursales.ui.my.prize.view.GameLuckRecordListView;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

public class PrizeMainActivity extends WithTokenBaseTitleBarActivity<GameLuckRecordPresenter>
        implements GameLuckRecordListView {

    RecyclerView recyclerView;
    LinearLayout emptyLayout;

    private void showPrizeList(List<GLRecordList.GLRecord> items) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(PrizeMainActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final RedeemAdapter adapter = new RedeemAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new RedeemAdapter.OnRedeemActionListener() {
            @Override
            public void onToggle(List<GLRecordList.GLRecord> items, String title) {
                for (GLRecordList.GLRecord item : items) {
                    item.isHideMsg = item.receive_status != 1 && "收起".equals(title);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRecordClick(GLRecordList.GLRecord record) {
                Bundle bundle = new Bundle();
                // The record travels as a Serializable under GLRECORD, the key
                // PrizeDetailActivity.getExtra reads.
                bundle.putSerializable("GLRECORD", record);
                NavigationUtil.startActivityWithBundle(PrizeMainActivity.this, PrizeDetailActivity.class, bundle);
            }
        });

    }

    @Override
    public void gameLuckRecordSuc(GLRecordList data) {

        if (data == null || data.items.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            List<GLRecordList.GLRecord> items = data.items;
            // Sorts data.items in place by ascending receive_status. Collections.sort is stable,
            // so statuses 3, 1, 2, 1 become 1, 1, 2, 3, with records of equal status kept in their
            // received order.
            Collections.sort(items, new Comparator<GLRecordList.GLRecord>() {
                @Override
                public int compare(GLRecordList.GLRecord glRecord, GLRecordList.GLRecord t1) {
                    return glRecord.receive_status - t1.receive_status;
                }
            });
            // Only the first record of status 1 and the first of status 2 get isShowTop. In the
            // example above that is positions 0 and 2; records of status 3 get no flag.
            for (GLRecordList.GLRecord item : items) {
                if (item.receive_status == 1) {
                    item.isShowTop = true;
                    break;
                }
            }

            for (GLRecordList.GLRecord item : items) {
                if (item.receive_status == 2) {
                    item.isShowTop = true;
                    break;
                }
            }

            showPrizeList(items);
        }
    }

    @Override
    public void init() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        emptyLayout = (LinearLayout) findView(R.id.llEmpty);

        presenter.loadRecords();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

        titleBar.setRightText("我的奖品");
        titleBar.setTitleVisible(true);
        titleBar.setTitle("赞助");
        // The title text itself acts as the link to SponsorActivity.
        clickView(titleBar.getTitleView()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                NavigationUtil.startActivity(PrizeMainActivity.this, SponsorActivity.class);
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public GameLuckRecordPresenter getPresenter() {
        return new GameLuckRecordPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_prize;
    }
}
