/*
 * Lets the user pick a bank from a paged, searchable list and hands the choice back to the caller.
 * An optional keyword from the launching intent seeds the search box. BankListLoader reads the
 * shared keyword field on each page request, so every PagingHelper refresh reruns the search with
 * the current keyword. Tapping a bank name in BankAdapter reaches finishWithBank, which sets an OK
 * result carrying that BankInfo and closes the screen.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.FinanceRepository;

import com.pelrirex.api.manager.toursales.Banks;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;

public class BanksActivity extends WithTokenBaseTitleBarActivity {

    EditText searchEdit;
    private PagingHelper listHelper;
    /**
     * Current search term shared with BankListLoader. It is null when the intent has no "KEYWORDS"
     * extra, the trimmed box text after a search action, and "" once the box is emptied.
     */
    String keyword;

    /**
     * The result intent carries the chosen bank under "BANK_INFO". RESULT_OK is set only on this
     * path, so leaving any other way returns no bank.
     */
    private void finishWithBank(Banks.BankInfo bankInfo) {
        Intent intent = new Intent();
        intent.putExtra("BANK_INFO", bankInfo);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Only the keyboard's search action is consumed: it captures the trimmed text, reloads the
     * list through the helper and hides the keyboard. Other actions return false and fall through
     * to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = searchEdit.getText().toString().trim();
            listHelper.refresh();

            SystemUtils.hideKeyboard(v);
            return true;
        }

        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_banks;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        keyword = getIntent().getStringExtra("KEYWORDS");
    }

    @Override
    public void init() {
        searchEdit = findView(R.id.etSearch);
        // A null or empty keyword becomes an empty box.
        searchEdit.setText(TextUtils.isEmpty(keyword) ? "" : keyword);
        RelativeLayout contentLayout = findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(true, true);
        BankAdapter bankAdapter = new BankAdapter(this);
        // PagingHelper ties the loader, adapter, refresh view and loading page together, and its
        // view is what gets placed in the layout below.
        listHelper = PagingHelper.create(this, recyclerRefreshView, new BankListLoader(), bankAdapter, loadingPage);

        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, 0, getResources().getColor(R.color.base_transparent)));
        contentLayout.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Choosing a row ends the screen at once, with no confirm step.
        bankAdapter.setOnBankClickListener((bankInfo) -> finishWithBank(bankInfo));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("选择开户银行");
    }

    @Override
    public void setListener() {
        // Both listeners use searchEdit and listHelper, so init must already have assigned them.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing alone never reloads, and searching waits for the search action. Only an
                // emptied box reloads the list, with an empty keyword.
                if (editable.length() == 0) {
                    keyword = "";

                    listHelper.refresh();
                }
            }
        });
    }

    /**
     * Non-static inner class, so each request reads the activity's current keyword. currentPage
     * comes from BasePageLoader.
     */
    class BankListLoader extends BasePageLoader<Banks.BankInfo> {
        @Override
        protected Observable<ListData<Banks.BankInfo>> requestPage(Context context) {

            return FinanceRepository.getInstance()
                    .searchBanks(keyword, currentPage)
                    .flatMap(banks -> {
                        // Wraps one server page in ListData: items become the rows and total_page
                        // gives the paging helper the page count.
                        ListData<Banks.BankInfo> listData = new ListData<>();
                        listData.list = banks.items;
                        listData.totalPage = banks.total_page;

                        return Observable.just(listData);
                    });
        }
    }

    /**
     * Shows each bank as a single name row and forwards taps on the name to the registered
     * listener.
     */
    static class BankAdapter extends FooterAdapter<Banks.BankInfo, BankAdapter.BankViewHolder> {

        SparseArray<View> viewCache = new SparseArray<>();
        BankAdapter.BankClickListener listener;

        public BankAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindDataViewHolder(BankAdapter.BankViewHolder holder, int position) {
            // put to view cache
            viewCache.put(position, holder.itemView);

            holder.bindData(items.get(position));
        }

        @Override
        @SuppressLint("InflateParams")
        public BankAdapter.BankViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new BankAdapter.BankViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_name, null));
        }

        public void setOnBankClickListener(BankAdapter.BankClickListener listener) {
            this.listener = listener;
        }

        /**
         * Non-static so that taps can reach the adapter's listener field.
         */
        class BankViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public BankViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.tvName);
            }

            private void onItemClick(Banks.BankInfo bankInfo, View v) {
                // With no listener registered, a tap does nothing.
                if (listener != null) listener.onBankSelected(bankInfo);
            }

            public void bindData(Banks.BankInfo bankInfo) {
                // A null or empty bank_name shows as blank.
                nameText.setText(TextUtils.isEmpty(bankInfo.bank_name) ? "" : bankInfo.bank_name);

                // Only the name text is clickable, not the whole row. The listener is rebound on
                // every bind, so a recycled holder reports the bank it currently shows.
                nameText.setOnClickListener(v -> onItemClick(bankInfo, v));
            }
        }

        interface BankClickListener {
            void onBankSelected(Banks.BankInfo bankInfo);
        }
    }
}
