/*
 * Shows the signed-in user's prize records as a paged, pull-to-refresh list, filtered by a receive
 * status chosen from three tabs. init finds the tab views and builds the list for status 1. Each
 * tab click rebuilds the whole list through loadList with status 0, 1 or 2, then restyles the tabs
 * so that only the clicked one has the filled background and white text. loadList swaps a new
 * PagingHelper into rlContent, joining a RecordDataSource that requests pages by status to a
 * RecordAdapter that binds each GLRecord. requestPage reads userInfo.no, so initData must run
 * before any page is requested.
 */
package com.pelrirex.toursales.ui.my.prize.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.GameLotteryApi;
import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.util.NavigationUtil;

import rx.Observable;
import rx.functions.Func1;

public class PrizeRecordFragment extends MvpFragment {
    private LinearLayout  tabBar;
    private TextView      allTab, waitTab, overTab;
    /**
     * Replaced on every loadList call, so it always refers to the list for the most recently
     * chosen tab.
     */
    private PagingHelper  pageController;
    private User.UserInfo userInfo;

    // region 初始化与监听
    @SuppressLint("StaticFieldLeak")
    private static volatile PrizeRecordFragment instance = null;

    /**
     * Lazily creates one shared fragment with double-checked locking on the volatile field, so
     * every later call returns that same object.
     */
    public static PrizeRecordFragment getInstance() {
        if (instance == null) {
            synchronized (PrizeRecordFragment.class) {
                if (instance == null) {
                    instance = new PrizeRecordFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // setListener subscribes to allTab, waitTab and overTab, so these lookups have to be done
        // before it runs.
        tabBar = (LinearLayout) findView(R.id.llFPRTop);
        allTab = (TextView) findView(R.id.tvFPRAll);
        waitTab = (TextView) findView(R.id.tvFPRWait);
        overTab = (TextView) findView(R.id.tvFPROver);

        // The first list uses status 1, the same value selectWaitTab loads; the tab styles stay as
        // the layout defines them until a tab is clicked.
        loadList(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prize_record;
    }

    @Override
    public void setListener() {
        // Each click emission is passed to its select method, which ignores the emitted object.
        clickView(allTab).subscribe(o -> selectAllTab(o));
        clickView(waitTab).subscribe(o -> selectWaitTab(o));
        clickView(overTab).subscribe(o -> selectOverTab(o));
    }

    @Override
    public void initData() {
        super.initData();
        // Cached here and read later by RecordDataSource.requestPage, which builds its request
        // from userInfo.no.
        userInfo = UserRepository.getInstance().getUser().user;
    }

    private void selectAllTab(Object o) {
        // Status 0 is the all tab; wait uses 1 and over uses 2, and each value is passed unchanged
        // to the records request.
        loadList(0);
        styleTab(allTab, R.drawable.btn_login_login, R.color.white);
        styleTab(waitTab, R.drawable.shape_green, R.color.colorPrimary);
        styleTab(overTab, R.drawable.shape_green, R.color.colorPrimary);
    }

    private void selectWaitTab(Object o) {
        loadList(1);
        styleTab(allTab, R.drawable.shape_green, R.color.colorPrimary);
        styleTab(waitTab, R.drawable.btn_login_login, R.color.white);
        styleTab(overTab, R.drawable.shape_green, R.color.colorPrimary);
    }

    private void selectOverTab(Object o) {
        loadList(2);
        styleTab(allTab, R.drawable.shape_green, R.color.colorPrimary);
        styleTab(waitTab, R.drawable.shape_green, R.color.colorPrimary);
        styleTab(overTab, R.drawable.btn_login_login, R.color.white);
    }

    /**
     * selector is a drawable resource id and textColor is a color resource id that is resolved
     * through getResources().
     */
    private void styleTab(TextView tab, int selector, int textColor) {
        tab.setBackgroundResource(selector);
        tab.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Rebuilds the list from scratch for one receive status, creating a new loading page, refresh
     * view, data source, adapter and PagingHelper each time instead of reusing the earlier ones.
     */
    private void loadList(int receiveStatus) {
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);
        // Clears the previous tab's list first, so only one list is inside rlContent after a
        // switch.
        rlContent.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        RecyclerRefreshView refreshView = new RecyclerRefreshView(true, true);
        RecordDataSource dataSource = new RecordDataSource(receiveStatus);
        RecordAdapter adapter = new RecordAdapter(getActivity());
        pageController = PagingHelper.create(getActivity(), refreshView, dataSource, adapter, loadingPage);
        View recyclerView = pageController.getView();
        // -1 is MATCH_PARENT for both width and height, so the list fills rlContent.
        rlContent.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
    }
    // endregion

    static class RecordAdapter extends HeaderFooterAdapter<GLRecordList.GLRecord, RecordAdapter.RecordViewHolder> {

        // 按位置保存条目视图
        SparseArray<View> views = new SparseArray<>();

        public RecordAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindDataViewHolder(RecordViewHolder holder, int position) {
            // Stores the item view under its adapter position. Rebinding a position overwrites the
            // earlier entry.
            views.put(position, holder.itemView);
            holder.bind(items.get(position));
        }

        @SuppressLint("InflateParams")
        @Override
        public RecordViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Passing the parent with attachToRoot false gives the item the parent's layout
            // params, and RecyclerView attaches the view itself.
            View holderView = layoutInflater.inflate(R.layout.item_prize_record, parent, false);
            return new RecordViewHolder(holderView);
        }

        static class RecordViewHolder extends RecyclerView.ViewHolder {
            TextView       nameView, winnerView, statusView, dateView;
            ImageView      headerView;
            RelativeLayout itemLayout;

            public RecordViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvIPRName);
                winnerView = itemView.findViewById(R.id.tvIPRWinner);
                statusView = itemView.findViewById(R.id.tvIPRStatus);
                dateView = itemView.findViewById(R.id.tvIPRDate);
                headerView = itemView.findViewById(R.id.ivIPRHeader);
                itemLayout = itemView.findViewById(R.id.rlIPR);
            }

            /**
             * Opens the record's luck_record_url in BrowserByX5Activity, passing it in the bundle
             * under the "URL" key.
             */
            private void openRecordUrl(GLRecordList.GLRecord record, View view) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", record.luck_record_url);
                NavigationUtil.startActivityWithBundle(itemLayout.getContext(), BrowserByX5Activity.class, bundle);
            }

            /**
             * The listener is either set or cleared on every bind because holders are recycled.
             * Without the null branch, a reused row could still open the link of the record it
             * showed before.
             */
            private void bindClick(GLRecordList.GLRecord record) {
                int prizeType = record.prize_type;
                // 仅 prize_type 为 3 或 4 的记录可点击查看详情
                if (prizeType == 3 || prizeType == 4) {
                    itemLayout.setOnClickListener(v -> openRecordUrl(record, v));
                } else {
                    itemLayout.setOnClickListener(null);
                }
            }

            @SuppressLint("SetTextI18n")
            public void bind(GLRecordList.GLRecord record) {
                nameView.setText(record.prize_title);
                // For example, real_name "Li" and phone "138" give "中奖人：Li 138".
                winnerView.setText("中奖人：" + record.real_name + " " + record.phone);
                dateView.setText(record.created_date);
                statusView.setText(record.receive_status_txt);
                // Glide loads record.thumb into the header image and shows ic_gift_to_be_redeemed
                // if the load fails.
                Glide.with(headerView.getContext()).load(record.thumb).error(R.drawable.ic_gift_to_be_redeemed).into(headerView);
                // Records with receive_status 1 get color_ff6a6a status text. Every other value, 0
                // included, gets color_999.
                int textColor = record.receive_status == 1 ?
                        statusView.getContext().getResources().getColor(R.color.color_ff6a6a) :
                        statusView.getContext().getResources().getColor(R.color.color_999);
                statusView.setTextColor(textColor);
                bindClick(record);
            }
        }
    }

    /**
     * Non-static so that requestPage can read the fragment's userInfo. status is fixed when the
     * object is built, so changing the filter needs a new data source.
     */
    class RecordDataSource extends BasePageLoader {
        int status;

        public RecordDataSource(int status) {
            this.status = status;
        }

        @Override
        protected Observable<ListData> requestPage(Context context) {
            // currentPage comes from BasePageLoader, and status is the value this loader was built
            // with. The remaining arguments are the same constants on every request.
            return GameLotteryApi.getInstance().getGLRecords2(userInfo.no
                    , null, null, 4, status, currentPage, 20, "").flatMap(new Func1<GLRecordList, Observable<? extends ListData>>() {
                @Override
                public Observable<? extends ListData> call(GLRecordList glRecordList) {
                    // Converts the API response into the pager's ListData by copying items and
                    // total_page, which the pager uses to judge whether more pages exist.
                    ListData listData = new ListData();
                    listData.list = glRecordList.items;
                    listData.totalPage = glRecordList.total_page;
                    return Observable.just(listData);
                }
            });
        }
    }
}
