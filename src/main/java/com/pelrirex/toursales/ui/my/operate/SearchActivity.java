/*
 * Lists the audit records of one category as a paged, pull-to-refresh list that can be narrowed by
 * an audit status picked in a dialog and by a typed keyword. The category comes from the
 * serialized ID_AUTH extra: its type goes into every page request and its title fills the title
 * bar. PagingHelper joins the refresh view, SearchDataLoader, SearchAdapter and a loading page
 * into one view. Each request reads the current status filter and keyword, and tapping a row opens
 * AuditMsgActivity with that record. A non-null SearchInfo delivered to reloadPage also refreshes
 * the list.
 */
package com.pelrirex.toursales.ui.my.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.AuditRepository;

import com.pelrirex.api.manager.toursales.AuditList;
import com.pelrirex.api.manager.toursales.IdAuthManageList;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class SearchActivity extends WithTokenBaseTitleBarActivity {
    TextView statusView;
    WithClearEditText keywordInput;
    IdAuthManageList.IdAuth idAuth;
    String[] statusNames;
    
    @Override
    public void getExtra() {
        super.getExtra();
        // The ID_AUTH extra is required because initTitleBar and every page request dereference
        // idAuth.
        idAuth = (IdAuthManageList.IdAuth) getIntent().getSerializableExtra("ID_AUTH");
    }

    RecyclerRefreshView listView;
    PagingHelper pageView;
    // selected audit status filter, 1-based index into statusNames
    int pageIndex = 1;
    @Override
    public void init() {
        // Row order in the picker sets the status code that is sent: row 0 gives 1, row 1 gives 2
        // and row 2 gives 3. SearchViewHolder maps these same codes to badge icons.
        statusNames = new String[]{"待审核", "审核不通过", "审核通过"};
        statusView = (TextView) findView(R.id.tvSearchStatus);
        keywordInput = (WithClearEditText) findView(R.id.edSearchKeyWord);
        RelativeLayout contentView = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        listView = new RecyclerRefreshView<>(true, true);
        // The tapped Audit is passed as the serializable AUDIT extra. The list and index arguments
        // are not used here.
        SearchAdapter adapter = new SearchAdapter(this, (audit, auditList, index) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("AUDIT", audit);
            NavigationUtil.startActivityWithBundle(this, AuditMsgActivity.class, bundle);
        });

        // The combined paging view returned here is added to rlContent below with full width and
        // wrapped height.
        pageView = PagingHelper.create(this, listView, new SearchDataLoader(), adapter, loadingPage);
        listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                1, 20, getResources().getColor(R.color.base_bg)));
        contentView.addView(pageView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText(idAuth.title);
    }

    @Override
    public void setListener() {
        // Every tap on the status text builds a new picker over statusNames.
        clickView(statusView).subscribe(va -> {
            OptionsPickerView statusPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->{
                // For example, choosing the second row gives options1 = 1, so pageIndex becomes 2
                // and the refresh below requests records with that status.
                pageIndex = options1 + 1;
                String status = statusNames[options1];
                statusView.setText(status);
                // The loader reads pageIndex and the keyword only when a request is built, so this
                // refresh is what applies the new filter.
                listView.autoRefresh();

            }).setCancelColor(getResources().getColor(R.color.color_999))
             .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
             .setTitleText("审核状态")
             .setTitleColor(getResources().getColor(R.color.main_black_color))
             .setDividerColor(getResources().getColor(R.color.color_ccc))
             .setTextColorCenter(getResources().getColor(R.color.main_black_color))
             .setContentTextSize(20).setSubCalSize(16).setTitleSize(20)
             .build();
            statusPickerView.setPicker(Arrays.asList(statusNames));
            statusPickerView.show();
        });

        // Only the keyboard's search action refreshes the list. Returning true consumes that
        // action, and every other action returns false so default handling still runs.
        keywordInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.listView.autoRefresh();
                SystemUtils.hideKeyboard(v);
                return true;
            }
            return false;
        });

    }

    /**
     * Binds each Audit from the inherited items list into a SearchViewHolder and passes row taps
     * to the listener given at construction.
     */
    static class SearchAdapter extends FooterAdapter<AuditList.Audit, SearchAdapter.SearchViewHolder> {
        interface OnItemClickListener {
            void onItemClick(AuditList.Audit audit, List<AuditList.Audit> auditList, int position);
        }
        SearchAdapter.OnItemClickListener itemClickListener;
        SparseArray<View> itemViews = new SparseArray<>();
        public SearchAdapter(Context context, SearchAdapter.OnItemClickListener itemClickListener) {
            super(context);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void bindDataViewHolder(SearchAdapter.SearchViewHolder holder, int position) {
            // Records the view bound at each position and replaces any earlier entry for that
            // position.
            itemViews.put(position, holder.itemView);
            holder.bindData(items.get(position), items, position);
        }

        @SuppressLint("InflateParams")
        @Override
        public SearchAdapter.SearchViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            final SearchAdapter.SearchViewHolder holder = new SearchAdapter.SearchViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_operate_manager_search, null
                    )
            );
            return holder;
        }

        class SearchViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView realNameTelView;
            TextView timeView;
            ImageView auditIconView;
            RelativeLayout itemLayout;
            public SearchViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                realNameTelView = (TextView) itemView.findViewById(R.id.tvRealNameTel);
                timeView = (TextView) itemView.findViewById(R.id.tvTime);
                auditIconView = itemView.findViewById(R.id.ivAudit);
                itemLayout = itemView.findViewById(R.id.rlSearchItem);
            }

            @SuppressLint("SetTextI18n")
            public void bindData(AuditList.Audit audit, List<AuditList.Audit> auditList, int position) {
                // A null or empty company name is shown as blank text.
                titleView.setText(TextUtils.isEmpty(audit.company_name) ? "" : audit.company_name);
                realNameTelView.setText(audit.real_name + " " + audit.mobile);
                timeView.setText(audit.created_date);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(audit, auditList, position);
                    }
                });
                
                // Codes 1 to 3 match the picker's filter values. Any other code sets no icon, so
                // the view keeps whatever image it already shows.
                int status = audit.status;
                if (status == 1) {
                    auditIconView.setImageResource(R.drawable.ic_audit_wait);
                } else if (status == 2) {
                    auditIconView.setImageResource(R.drawable.ic_audit_jj);
                } else if (status == 3) {
                    auditIconView.setImageResource(R.drawable.ic_audit_suc);
                }

            }
        }
    }

    /**
     * As an inner class it reads idAuth, pageIndex and the keyword from the activity at request
     * time, while currentPage comes from BasePageLoader.
     */
    class SearchDataLoader extends BasePageLoader<AuditList.Audit> {

        @Override
        protected Observable<ListData<AuditList.Audit>> requestPage(Context context) {
            // For example, the type from the extra, status filter 2, the keyword "abc" trimmed
            // from "  abc ", and the loader's current page number.
            return AuditRepository.getInstance().getAuditList(idAuth.type, pageIndex, keywordInput.getText().toString().trim(), currentPage)
                    .flatMap(new Func1<AuditList, Observable<? extends ListData<AuditList.Audit>>>() {
                        @Override
                        public Observable<? extends ListData<AuditList.Audit>> call(AuditList auditList) {
                            // Converts the server's AuditList into ListData by copying items and
                            // total_page, so the paging base class gets both the page rows and the
                            // page count.
                            ListData<AuditList.Audit> audits = new ListData<>();
                            audits.list = auditList.items;
                            audits.totalPage = auditList.total_page;
                            return Observable.just(audits);
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The error message is shown as a toast. doOnError does not consume
                            // the error, so it still reaches the subscriber.
                            ToastUtil.showAppToast(throwable.getMessage());
                        }
                    });

        }
    }

    @Subscribe
    public void reloadPage(SearchInfo searchInfo) {
        if (searchInfo != null) {
            listView.autoRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_operate_manager_search;
    }
}
