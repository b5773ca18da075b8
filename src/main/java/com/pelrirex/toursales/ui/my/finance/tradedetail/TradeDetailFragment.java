/*
 * Shows one month of trade, payment or withdrawal records in a single sticky-header group, with
 * the kind of record fixed by the TYPE argument. initData reads the type and the user number and
 * registers with EventBus. init computes the current month's range and asks the presenter for
 * data. The presenter calls showTradeOrder or showWithdrawalInfo, and both rebuild groups and a
 * new adapter through refreshList. The header's month view opens a picker that recomputes the
 * range and reloads, while its filter view opens a tag dialog that filters the cached trade list
 * in memory. Tapping a row opens the detail screen for that record.
 */
package com.pelrirex.toursales.ui.my.finance.tradedetail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.TradeTagDialog;
import com.pelrirex.toursales.ui.my.finance.PayDetailActivity;
import com.pelrirex.toursales.ui.my.finance.TradeDetailActivity;
import com.pelrirex.toursales.ui.my.finance.WithDrawDetailActivity;
import com.pelrirex.toursales.ui.my.finance.adapter.AccountDetailAdapter;
import com.pelrirex.toursales.ui.my.finance.model.GroupEntity;
import com.pelrirex.toursales.ui.my.finance.presenter.TradeListPresenter;
import com.pelrirex.toursales.ui.my.finance.view.WithdrawView;
import com.pelrirex.toursales.util.DateUtil;
import com.pelrirex.toursales.util.NavigationUtil;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * 交易、支付与提现明细列表
 */

public class TradeDetailFragment extends MvpFragment<TradeListPresenter> implements WithdrawView {
    private StickyHeaderLayout stickyHeader;
    private RecyclerView tradeRecycler;
    private String userNo, startDate, endDate, monthLabel;
    /**
     * A value of 2 selects withdrawal data everywhere. Any other value selects trade data, with 0
     * and 1 choosing different requests and detail activities.
     */
    private int type;                                                           // 0: 交易, 1: 支付, 2: 提现
    /**
     * refreshList clears this and adds exactly one group, and onChildClick indexes into it by
     * groupPosition.
     */
    protected ArrayList<GroupEntity> groups = new ArrayList<>();

    /**
     * This is the current filter. It starts equal to the first entry of buildTagList, which
     * onSelectedTag treats as showing the whole cached list.
     */
    private String tag = "\u5168\u90e8";

    /**
     * The type reaches the fragment only through this bundle; initData reads it back under the
     * same TYPE key.
     */
    public static TradeDetailFragment newInstance(int type) {
        Bundle
          bundle = new Bundle();
        bundle.putInt("TYPE", type);

        TradeDetailFragment
          fragment = new TradeDetailFragment();
        fragment.setArguments( bundle);
        return fragment;
    }
    /**
     * Holds an unfiltered copy of the last trade list received; every tag filter scans this list
     * rather than the one currently shown.
     */
    private final ArrayList<TradeOrderInfo.TradeInfo> all = new ArrayList<>();

    // type 为 2 时使用提现数据，否则使用交易数据
    private void refreshList(TradeOrderInfo tradeOrderInfo, WithDrawalInfo withDrawalInfo) {
        // Clearing first keeps groups at a single entry, and a new adapter is built on each call
        // instead of notifying the old one.
        groups.clear();
        stickyHeader.setSticky(true);
        tradeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // For type 2 only withDrawalInfo is read and the trade argument may be null; for any other
        // type the reverse holds. Callers must pass the non-null argument that matches the type.
        GroupEntity groupEntity = (type == 2) ? new GroupEntity(monthLabel, null, withDrawalInfo.list)
                        : new GroupEntity(monthLabel, tradeOrderInfo.list, null);

        groups.add(groupEntity);

        AccountDetailAdapter
          adapter = new AccountDetailAdapter(getActivity(), groups, type);
        tradeRecycler.setAdapter(adapter);
        // 分组头部回调
        adapter.setOnHeaderClickListener((groupedAdapter, holder, groupPosition) -> bindStickyHeader(groupedAdapter, holder, groupPosition));

        adapter.setOnChildClickListener((groupedAdapter, holder, groupPosition, childPosition) -> onChildClick(groupedAdapter, holder, groupPosition, childPosition));
    }

    @Override
    protected TradeListPresenter createPresenter() {
        return new TradeListPresenter(this);
    }

    @Override
    public void showTradeOrder(TradeOrderInfo tradeOrderInfo) {
        // The full list is cached before display so that later tag filters can rebuild from it.
        // The tag field is not reset here.
        all.clear();
        all.addAll(tradeOrderInfo.list);
        refreshList(tradeOrderInfo, null);
    }

    @Override
    public void init() {
        stickyHeader = (StickyHeaderLayout) findView(R.id.sticktHeader);
        tradeRecycler = (RecyclerView) findView(R.id.rvTradeDetail);

        // 初始化时间
        String today = DateUtil.currentDateCompact();        // yyyyMMdd
        endDate = today;
        startDate = today.substring(0, 6);                      // 当月第一天
        startDate += "01";
        monthLabel = DateUtil.currentYearMonth();

        // 请求数据
        if (type == 0) {
            presenter.loadPayOrders(userNo, startDate, endDate);
        } else if (type == 1) {
            presenter.loadTradeOrders(userNo, startDate, endDate);
        } else {
            presenter.loadWithdrawals(userNo, startDate, endDate);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Registration here is undone in onDestroy. EventBus needs at least one @Subscribe method
        // on the class, and update supplies it.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // userNo and type are set only when arguments exist; without them, type stays 0 and
            // userNo stays null when init reads them.
            userNo = UserRepository.getInstance().getUser().user.no;
            type = getArguments().getInt("TYPE");
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_trade_detail;
    }

    @Override
    public void showWithdrawalInfo(WithDrawalInfo withDrawalInfo) {
        refreshList(null, withDrawalInfo);
    }


    /**
     * Receives CashInfo events posted on the default bus. The body is empty, so an event triggers
     * no reload.
     */
    @Subscribe
    public void update(CashInfo cashInfo) {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onMonthPicked(BaseViewHolder holder, Date date, View v) {
        // The yyyy-MM-dd pattern fixes the positions: characters 0 to 3 are the year and 5 to 6
        // the month. Locale.ENGLISH keeps the digits ASCII so that parseInt accepts them.
        String formattedDate
          = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        String y = formattedDate.substring(0, 4);
        String m = formattedDate.substring(5, 7);
        startDate = y + m + "01";
        // The end date appends daysInMonth for the picked year and month, so a past month is
        // covered in full, unlike init, which stops at today.
        endDate = y + m + DateUtil.daysInMonth(Integer.parseInt(y), Integer.parseInt(m));
        // monthLabel is set before the request, so the group that refreshList builds when the
        // results arrive carries the new label.
        monthLabel = y + "\u5e74" + m + "\u6708";

        if (type == 0) {
            presenter.loadPayOrders(userNo, startDate, endDate);
        } else if (type == 1) {
            presenter.loadTradeOrders(userNo, startDate, endDate);
        } else {
            presenter.loadWithdrawals(userNo, startDate, endDate);
        }
        holder.setText(R.id.tvStickyMonth, monthLabel);
    }

    private void showMonthPicker(BaseViewHolder holder, Calendar start, Calendar end, View v) {
        // The boolean array turns on only the year and month wheels. The picker is limited to the
        // start-to-end range and opens at end.
        new TimePickerBuilder(
          getActivity(), (date, view) -> onMonthPicked(holder, date, view)
        )
          .setType(new boolean[]{ true, true, false, false, false, false})
          .setCancelText("\u53d6\u6d88")
          .setSubmitText("\u786e\u5b9a")
          .setTitleSize(20)
          .setTitleText("\u9009\u62e9\u65e5\u671f")
          .setOutSideCancelable(false)
          .setTitleColor(Color.BLACK)
          .setSubmitColor(getResources().getColor(R.color.main_app_color))
          .setCancelColor(Color.GRAY)
          .setTitleBgColor(Color.WHITE)
          .setBgColor(Color.WHITE)
          .setRangDate(start, end)
          .setDate(end)
          .setLabel("\u5e74", "\u6708", "", "", "", "")
          .isCenterLabel(false)
          .build()
          .show();
    }

    /**
     * The first tag restores the full cache. The next three tags match TradeInfo.name, and any
     * other tag matches TradeInfo.remark. The matches are put into a temporary TradeOrderInfo and
     * shown through refreshList.
     */
    private void onSelectedTag(TradeOrderInfo r, ArrayList<TradeOrderInfo.TradeInfo> tradeInfos, String t) {
        tag = t;
        if (tag.equals("\u5168\u90e8")) {
            r.list = all;
            refreshList(r, null);
        } else if ( tag.equals("\u4f18\u91c7") || tag.equals("\u79d2\u9500") || tag.equals("\u95e8\u5e97")) {
            for (TradeOrderInfo.TradeInfo info : all) {
                if (tag.equals(info.name)) {
                    tradeInfos.add(info);
                }
            }
            r.list = tradeInfos;
            refreshList(r, null);
        } else {
            for (TradeOrderInfo.TradeInfo info : all) {
                if (tag.equals(info.remark)) {
                    tradeInfos.add(info);
                }
            }
            r.list = tradeInfos;
            refreshList(r, null);
        }
    }

    private void showTagDialog(View v) {
        // A new TradeOrderInfo and result list are created for each dialog, and every selection
        // made in that dialog shares them.
        TradeOrderInfo r = new TradeOrderInfo();
        ArrayList<TradeOrderInfo.TradeInfo>
          tradeInfos = new ArrayList<>();
        FragmentActivity activity = getActivity();
        // If the fragment is no longer attached to an activity, this throws NullPointerException
        // before the dialog is built.
        Objects.requireNonNull(activity);
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        TradeTagDialog
          dialog = new TradeTagDialog(tag, buildTagList());
        dialog.show(manager, "SelectTagDialog");
        dialog.setListener(t -> onSelectedTag(r, tradeInfos, t));
    }


    private void bindStickyHeader(GroupedRecyclerViewAdapter groupedAdapter,
                                  BaseViewHolder holder,
                                  int groupPosition) {
        Calendar
          start = Calendar.getInstance();
        // Calendar months are zero-based, so 1 here means the second month.
        start.set(2000, 1, 1);
        // end holds the current time, which is both the picker's upper limit and its initial
        // selection.
        Calendar
          end = Calendar.getInstance();

        // 点击月份选择日期
        holder.get(R.id.tvStickyMonth).setOnClickListener(v -> showMonthPicker(holder, start, end, v));
        // 过滤标签
        holder.get(R.id.tvStickyFilter).setOnClickListener(v -> showTagDialog(v));

    }

    private void onChildClick(GroupedRecyclerViewAdapter groupedAdapter,
                              BaseViewHolder holder,
                              int groupPosition,
                              int childPosition) {
        Bundle bundle = new Bundle();
        // Types 0 and 1 read from children and open different detail activities, while type 2
        // reads withDrawals. Each isEmpty guard returns before get(childPosition) is called on an
        // empty list.
        if (type != 2) {
            if (groups.get(groupPosition).children.isEmpty()) {
                return;
            }
            TradeOrderInfo.TradeInfo t = groups.get(groupPosition).children.get(childPosition);
            if (type == 0) {
                bundle.putSerializable("TRADE_INFO", t);
                NavigationUtil.startActivityWithBundle(getActivity(), TradeDetailActivity.class, bundle);
            } else if (type == 1){
                bundle.putSerializable("PAY_INFO", t);
                NavigationUtil.startActivityWithBundle(getActivity(), PayDetailActivity.class, bundle);
            }
        } else {        // 提现记录
            if (groups.get(groupPosition).withDrawals.isEmpty()) {
                return;
            }
            WithDrawalInfo.WithDrawal w = groups.get(groupPosition).withDrawals.get(childPosition);
            bundle.putSerializable("WITHDRAWA_INFO", w);
            NavigationUtil.startActivityWithBundle(getActivity(), WithDrawDetailActivity.class, bundle);
        }
    }

    /**
     * onSelectedTag compares the selected tag against these first four literals by value, so a
     * change to a string here must be matched there.
     */
    public List<BusinessList.BusinessInfo> buildTagList() {
        List<BusinessList.BusinessInfo>
          tagList = new ArrayList<>();
        tagList.add(new BusinessList.BusinessInfo("\u5168\u90e8"));
        tagList.add(new BusinessList.BusinessInfo("\u4f18\u91c7"));
        tagList.add(new BusinessList.BusinessInfo("\u79d2\u9500"));
        tagList.add(new BusinessList.BusinessInfo("\u95e8\u5e97"));
        tagList.add(new BusinessList.BusinessInfo("\u5f85\u7ed3\u7b97"));
        tagList.add(new BusinessList.BusinessInfo("\u5df2\u7ed3\u7b97"));
        tagList.add(new BusinessList.BusinessInfo("\u90e8\u5206\u7ed3\u7b97"));
        tagList.add(new BusinessList.BusinessInfo("\u5df2\u652f\u4ed8"));
        tagList.add(new BusinessList.BusinessInfo("\u5df2\u9000\u6b3e"));
        tagList.add(new BusinessList.BusinessInfo("\u90e8\u5206\u9000\u6b3e"));
        return tagList;
    }
}
