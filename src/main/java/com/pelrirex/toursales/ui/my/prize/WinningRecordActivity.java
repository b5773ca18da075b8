/*
 * Shows a paged, pull-to-refresh list of lottery records for the current user, limited to the
 * circle and game setting passed in the intent. PagingHelper joins the refresh view,
 * RecordDataSource, WinningRecordAdapter and a loading page into one view added to rlContent.
 * RecordDataSource reads prizeType each time it requests a page. So the filter radios only update
 * that field and call refresh, and the next load uses the new value.
 */
package com.pelrirex.toursales.ui.my.prize;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.GameLotteryApi;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;

import rx.Observable;
import rx.functions.Func1;

public class WinningRecordActivity extends WithTokenBaseTitleBarActivity {

    /**
     * Read from the repository in getExtra; its no is sent with every page request.
     */
    User.UserInfo userInfo;
    private RadioGroup filterGroup;
    String circlesNo;
    String gameSettingNo;
    /**
     * Filter sent to the server: 0 for all, and 2 or 3 for the other two radios. The field's
     * default of 0 matches the all filter before any radio changes.
     */
    int prizeType;
    /**
     * Built in init, so the refresh calls in setListener require init to have run first.
     */
    PagingHelper pageController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_winning;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // Either extra may be absent; it is then passed to the request as null.
        circlesNo = getIntent().getStringExtra("CIRCLES_NO");
        gameSettingNo = getIntent().getStringExtra("GAME_SETTING_NO");
        userInfo = UserRepository.getInstance().getUser().user;
    }

    @Override
    public void init() {
        filterGroup = (RadioGroup) findView(R.id.rgFPR);
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);

        // 列表模块初始化
        RecyclerRefreshView refreshView = new RecyclerRefreshView(true, true, true);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        WinningRecordAdapter adapter = new WinningRecordAdapter(this);
        // The data source is an inner class of this activity, so its requests read this activity's
        // fields.
        pageController = PagingHelper.create(this, refreshView, new RecordDataSource(), adapter, loadingPage);
        rlContent.addView(pageController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("中奖记录");
    }

    @Override
    public void setListener() {
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id instead of the checkedId argument. An id outside
                // the three cases changes nothing and triggers no reload.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbFPRAll:
                        prizeType = 0;
                        // Each case sets prizeType before refreshing, so the request that follows
                        // carries the new filter.
                        pageController.refresh();
                        break;
                    case R.id.rbFPRDuoBi:
                        prizeType = 2;
                        pageController.refresh();
                        break;
                    case R.id.rbFPRJP:
                        prizeType = 3;
                        pageController.refresh();
                        break;
                }
            }
        });
    }

    /**
     * Non-static, so each request reads the activity's current userInfo, circlesNo, gameSettingNo
     * and prizeType. currentPage comes from BasePageLoader.
     */
    class RecordDataSource extends BasePageLoader {

        @Override
        protected Observable<ListData> requestPage(Context context) {
            return GameLotteryApi.getInstance()
                    .getGLRecords3(userInfo.no,
                            circlesNo, gameSettingNo, prizeType, 0, currentPage, 20)
                    .flatMap((Func1<GLRecordList, Observable<? extends ListData<GLRecordList.GLRecord>>>) glRecordList -> {
                        ListData<GLRecordList.GLRecord> listData = new ListData<>();
                        listData.list = glRecordList.items;
                        listData.totalPage = glRecordList.total_page;
                        return Observable.just(listData);
                    });
        }
    }

    static class WinningRecordAdapter extends FooterAdapter<GLRecordList.GLRecord, WinningRecordAdapter.RecordViewHolder> {

        /**
         * Maps an adapter position to the item view last bound there; binding the same position
         * again overwrites the entry.
         */
        SparseArray<View> viewCache = new SparseArray<>();

        public WinningRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindDataViewHolder(RecordViewHolder holder, int position) {
            viewCache.put(position, holder.itemView);
            holder.bind(items.get(position));
        }

        @Override
        public RecordViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_winning_record, parent, false));
        }

        class RecordViewHolder extends RecyclerView.ViewHolder {

            ImageView headerView;
            TextView nameView;
            TextView timeView;

            public RecordViewHolder(View view) {
                super(view);
                headerView = (ImageView) view.findViewById(R.id.ivIWRHeader);
                nameView = (TextView) view.findViewById(R.id.tvIWRName);
                timeView = (TextView) view.findViewById(R.id.tvIWRTime);
            }

            public void bind(GLRecordList.GLRecord glRecord) {
                // Prize type 3 gets the gift icon and every other type gets the coin icon, so
                // under the all filter mixed rows show both.
                headerView.setImageResource(glRecord.prize_type == 3
                        ? R.drawable.ic_gift_to_be_redeemed : R.drawable.ic_jinbi);
                // Null or empty text fields are replaced with an empty string, so a recycled row
                // does not keep a previous record's text.
                nameView.setText(TextUtils.isEmpty(glRecord.prize_num_txt)
                        ? "" : glRecord.prize_num_txt);
                timeView.setText(!TextUtils.isEmpty(glRecord.created_date)
                        ? glRecord.created_date : "");
            }
        }
    }

}
