/*
 * Lets the user pick or type a company or job name and returns it by posting a CompanyJob on the
 * default EventBus. The kind of name comes from the CHECK_NAME extra, which sets the field's hint,
 * its length limit, the title bar text and which repository query feeds the list. Every text
 * change refreshes a paged list whose loader reads the current field text. Either tapping a list
 * entry or saving the typed text posts the value and finishes the screen; no activity result is
 * set.
 */
package com.pelrirex.toursales.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.CompanyJobList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.account.adapter.CompanyJobAdapter;
import com.pelrirex.toursales.ui.account.view.JobNameType;
import com.pelrirex.toursales.widget.DividerItemDecoration;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class CheckNameActivity extends WithTokenBaseTitleBarActivity {

    /**
     * Read by initFilters, initTitleBar, onSaveClicked and JobListSource; if it were null,
     * initTitleBar's getName call would throw.
     */
    private JobNameType checkType;
    private WithClearEditText nameEdit;
    /**
     * Built in init and refreshed by the text watcher on every edit.
     */
    private PagingHelper pagingHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_name;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        Bundle bundle = getIntent().getExtras();
        // Starting without any extras throws here; a value under CHECK_NAME that is not a
        // JobNameType fails at the cast.
        Objects.requireNonNull(bundle);
        checkType = (JobNameType) bundle.get("CHECK_NAME");
    }

    @Override
    public void init() {
        nameEdit = (WithClearEditText) findView(R.id.etName);
        initFilters();
        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView<CompanyJobList.CompanyJob> refreshLayout =
            new RecyclerRefreshView<>(true, true);
        final CompanyJobAdapter adapter = new CompanyJobAdapter(this);
        // Ties the refresh view, the loader, the adapter and the loading page together; its view
        // is then added into rlContent.
        pagingHelper = PagingHelper.create(this, refreshLayout, new JobListSource(), adapter,
            loadingPage);
        refreshLayout.getRecyclerView().addItemDecoration(
            new DividerItemDecoration(this, 1, 0, getResources().getColor(R.color.base_transparent)));
        relativeLayout.addView(pagingHelper.getView(),
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping a list entry posts that entry unchanged and closes the screen.
        adapter.setListener(this::onJobPicked);
    }

    @Override
    public void setListener() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including clearing the field, asks pagingHelper to reload;
                // JobListSource reads the field's current text when it builds the request.
                pagingHelper.refresh();
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // The right text shows the type's name, while the visible title "保存" is the save button.
        titleBar.setRightText(checkType.getName());
        titleBar.setTitleVisible(true);
        titleBar.setTitle("保存");
        titleBar.setTitleClickListener(this::onSaveClicked);
    }

    private void initFilters() {
        if (JobNameType.COMPANY_NAME == checkType) {
            nameEdit.setHint("公司/单位");
            // LengthFilter truncates input, so pasting 25 characters as a company name keeps the
            // first 20; job names stop at 8.
            nameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20) {}});
        } else {
            nameEdit.setHint("职位/岗位");
            nameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8) {}});
        }
    }

    private void onSaveClicked(View v) {
        String name = nameEdit.getText().toString().trim();
        // Blank or whitespace-only text does nothing and the screen stays open.
        if (!TextUtils.isEmpty(name)) {
            // Only the field matching checkType is set, so a saved company name posts a CompanyJob
            // whose jobs_name is left at its default.
            CompanyJobList.CompanyJob companyJob = new CompanyJobList.CompanyJob();
            if (JobNameType.COMPANY_NAME == checkType) {
                companyJob.company_name = name;
            } else if (JobNameType.JOB_NAME == checkType) {
                companyJob.jobs_name = name;
            }
            // Only subscribers registered on the default bus at this moment receive the value.
            EventBus.getDefault().post(companyJob);
            finish();
        }
    }

    private void onJobPicked(CompanyJobList.CompanyJob job) {
        EventBus.getDefault().post(job);
        finish();
    }

    /**
     * Inner, not static, so it can read checkType and nameEdit from the activity.
     */
    class JobListSource extends BasePageLoader<CompanyJobList.CompanyJob> {
        @Override
        protected Observable<ListData<CompanyJobList.CompanyJob>> requestPage(Context context) {
            Observable<ListData<CompanyJobList.CompanyJob>> listDataObservable;
            if (JobNameType.COMPANY_NAME == checkType) {
                // The query uses the untrimmed text, unlike onSaveClicked, which trims before
                // saving.
                listDataObservable = UserRepository.getInstance().searchCompanyJobs(
                    nameEdit.getText().toString())
                        .flatMap(result -> {
                            ListData<CompanyJobList.CompanyJob> data = new ListData<>();
                            data.list = result.items;
                            // Both branches wrap result.items in a ListData with totalPage 0 and
                            // differ only in the repository call.
                            data.totalPage = 0;
                            return Observable.just(data);
                        });
            } else {
                listDataObservable = UserRepository.getInstance().getCompanyJobs(
                    nameEdit.getText().toString())
                        .flatMap(result -> {
                            ListData<CompanyJobList.CompanyJob> data = new ListData<>();
                            data.list = result.items;
                            data.totalPage = 0;
                            return Observable.just(data);
                        });
            }
            return listDataObservable;
        }
    }

}
