/*
 * Shows sponsor entries as a paged, pull-to-refresh list. Each row is styled by its audit status
 * and opens a detail page in the in-app browser when tapped. init builds a single PagingHelper
 * that joins SponsorDataSource, which fetches a page from getSponsors using currentPage and maps
 * it to ListData, with SponsorAdapter, and then places the resulting view in rlContent.
 * getInstance hands out one shared fragment. The fragment registers no listeners of its own,
 * because taps are handled per row in SponsorViewHolder.bind.
 */
package com.pelrirex.toursales.ui.my.prize.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.GameLotteryApi;

import com.pelrirex.api.manager.toursales.SponsorList;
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

public class SponsorListFragment extends MvpFragment {
    private PagingHelper pageController;

    // region 初始化与监听
    private static volatile SponsorListFragment instance = null;

    /**
     * Double-checked lazy creation on the volatile field, so all callers get the same fragment
     * instance.
     */
    public static SponsorListFragment getInstance() {
        if (instance == null) {
            synchronized (SponsorListFragment.class) {
                if (instance == null) {
                    instance = new SponsorListFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        // The shared common_recyclelist layout is expected to contain the rlContent container that
        // init fills.
        return R.layout.common_recyclelist;
    }

    @Override
    public void init() {
        // The list is built only once per init call and is added without first clearing rlContent.
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        RecyclerRefreshView refreshView = new RecyclerRefreshView(true, true);
        SponsorAdapter adapter = new SponsorAdapter(getActivity());
        SponsorDataSource dataSource = new SponsorDataSource();
        pageController = PagingHelper.create(getActivity(), refreshView, dataSource, adapter, loadingPage);
        View recyclerView = pageController.getView();
        // -1 means MATCH_PARENT for width and height, so the list view fills the container.
        rlContent.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void setListener() {
    }
    // endregion

    static class SponsorAdapter extends HeaderFooterAdapter<SponsorList.Sponsor, SponsorAdapter.SponsorViewHolder> {

        // 按位置保存条目视图
        SparseArray<View> views = new SparseArray<>();

        public SponsorAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindDataViewHolder(SponsorViewHolder holder, int position) {
            // Keeps the item view for each position, replacing the earlier entry when a position
            // is bound again.
            views.put(position, holder.itemView);
            holder.bind(items.get(position));
        }

        @Override
        public SponsorViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflates item_sponsor with the parent's layout params but leaves it unattached,
            // since RecyclerView adds it.
            View holderView = layoutInflater.inflate(R.layout.item_sponsor, parent, false);
            return new SponsorViewHolder(holderView);
        }

        static class SponsorViewHolder extends RecyclerView.ViewHolder {
            TextView       nameView, numView, dateView, circleView;
            ImageView      redeemIcon, leftHalfIcon, rightHalfIcon, subsIcon;
            RelativeLayout container;

            public SponsorViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.rlIS);
                nameView = itemView.findViewById(R.id.tvISName);
                numView = itemView.findViewById(R.id.tvISNum);
                dateView = itemView.findViewById(R.id.tvISDate);
                circleView = itemView.findViewById(R.id.tvISCircleName);
                redeemIcon = itemView.findViewById(R.id.ivISToBeRedeemed);
                leftHalfIcon = itemView.findViewById(R.id.ivISHalfLeft);
                rightHalfIcon = itemView.findViewById(R.id.ivISHalfRight);
                subsIcon = itemView.findViewById(R.id.ivISSubs);
            }

            /**
             * 按审核状态设置背景与图标，其他状态不做处理
             *
             * @param status 1-4
             */
            private void applyStatusStyle(int status) {
                // Resolves all five drawables first and only then applies them, so an unknown
                // status returns before touching any view.
                int bg, subsIcon_id, redeemIcon_id, halfLeft_id, halfRight_id;
                switch (status) {
                    case 2:
                        bg = R.drawable.shape_f5f5f5_999999;
                        subsIcon_id = R.drawable.ic_be_returned_subs;
                        redeemIcon_id = R.drawable.ic_gift_redeemed;
                        // Both half-circle images always use the same drawable,
                        // shape_half_circle_3 for status 2 and shape_half_circle_2 for statuses 1,
                        // 3 and 4.
                        halfLeft_id = halfRight_id = R.drawable.shape_half_circle_3;
                        break;
                    case 1:
                    case 4:
                    case 3:
                        bg = R.drawable.shape_fff3eb_ff8132;
                        // Statuses 1, 3 and 4 share the background, gift icon and half circles and
                        // differ only in the subs icon. For example, 3 gives ic_confirmed_subs,
                        // while 1 and 4 give ic_to_be_confirmed_subs.
                        subsIcon_id = status == 3 ? R.drawable.ic_confirmed_subs : R.drawable.ic_to_be_confirmed_subs;
                        redeemIcon_id = R.drawable.ic_gift_to_be_redeemed;
                        halfLeft_id = halfRight_id = R.drawable.shape_half_circle_2;
                        break;
                    default:
                        // For any other status value, nothing is changed, so a recycled row keeps
                        // the style from the entry it last showed.
                        return;
                }

                container.setBackgroundResource(bg);
                subsIcon.setImageResource(subsIcon_id);
                redeemIcon.setImageResource(redeemIcon_id);
                leftHalfIcon.setImageResource(halfLeft_id);
                rightHalfIcon.setImageResource(halfRight_id);
            }

            public void bind(SponsorList.Sponsor sponsor) {
                // A null or empty prize_name becomes "", and the row shows blank text.
                nameView.setText(TextUtils.isEmpty(sponsor.prize_name) ? "" : sponsor.prize_name);
                applyStatusStyle(sponsor.audit_status);
                // For example, prize_num 10 and surplus_num 3 produce "共10份（剩余3份）".
                numView.setText("共" + sponsor.prize_num + "份（剩余" + sponsor.surplus_num + "份）");
                dateView.setText(TextUtils.isEmpty(sponsor.prize_valid_date) ? "" : sponsor.prize_valid_date);
                // The circle text is only written when a circle name exists. Otherwise the view
                // is cleared.
                if (sponsor.circles != null && !TextUtils.isEmpty(sponsor.circles.circles_name)) {
                    circleView.setText("圈子：" + sponsor.circles.circles_name);
                } else {
                    circleView.setText("");
                }
                // A new listener is attached on each bind and captures this row's sponsor. A tap
                // does nothing when sponsor_detail_url is null or empty.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(sponsor.sponsor_detail_url)) {
                            Bundle bundle = new Bundle();
                            // The detail URL is passed under the "URL" key, the same key
                            // PrizeRecordFragment uses with BrowserByX5Activity.
                            bundle.putString("URL", sponsor.sponsor_detail_url);
                            NavigationUtil.startActivityWithBundle(container.getContext(), BrowserByX5Activity.class, bundle);
                        }
                    }
                });
            }
        }
    }

    /**
     * Static because it needs no fragment state; every request depends only on currentPage.
     */
    static class SponsorDataSource extends BasePageLoader {

        @Override
        protected Observable<ListData> requestPage(Context context) {
            // The first argument is always null, so currentPage is the only value that varies
            // between requests.
            return GameLotteryApi.getInstance().getSponsors(null, currentPage)
                    .flatMap(new Func1<SponsorList, Observable<? extends ListData<SponsorList.Sponsor>>>() {
                        @Override
                        public Observable<? extends ListData<SponsorList.Sponsor>> call(SponsorList sponsorList) {
                            // Copies items and total_page into ListData so that the pager can
                            // append the rows and know when to stop loading more.
                            ListData listData = new ListData();
                            listData.list = sponsorList.items;
                            listData.totalPage = sponsorList.total_page;
                            return Observable.just(listData);
                        }
                    });
        }
    }
}
