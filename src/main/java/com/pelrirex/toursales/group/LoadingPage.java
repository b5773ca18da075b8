package com.pelrirex.toursales.group;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrirex.basemodule.StringIds;
import com.pelrirex.basemodule.listview.loading.BaseLoadingPage;
import com.pelrirex.basemodule.listview.loading.OnFailClickListener;

/**
 * Full-page state over a paged list: a spinner while the first page loads, a message when it
 * fails, hidden otherwise. PagingHelper attaches and drives it.
 */
public class LoadingPage extends BaseLoadingPage {
    private final ProgressBar progressBar;
    private final TextView messageText;

    public LoadingPage(Context context, LoadingPageType type) {
        super(context);
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageText = new TextView(context);
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageText.setVisibility(GONE);
    }

    @Override
    public void hideLoading() {
        setVisibility(GONE);
    }

    /**
     * Also reached for an empty first page, which BasePageLoader reports with the timeout code.
     */
    @Override
    public void showNetworkError() {
        showMessage("暂无数据");
    }

    @Override
    public void showError(int errorCode) {
        showMessage(getContext().getString(StringIds.footerErrorFormat, errorCode));
    }

    private void showMessage(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageText.setVisibility(VISIBLE);
        messageText.setText(message);
    }

    /**
     * OnFailClickListener declares no callback, so there is nothing to keep.
     */
    @Override
    public void setOnFailClickListener(OnFailClickListener l) {
    }

    @Override
    public void attachTo(ViewGroup container) {
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
