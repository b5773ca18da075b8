/*
 * Adds a single loading-more footer to HeaderFooterAdapter and drives it from the paging
 * callbacks. The constructor inflates the footer layout into one FooterViewHolder and registers it
 * under view type 17, so RecyclerView gets that same holder back whenever it asks for the footer.
 * The four callbacks map onto holder states: showFooterLoading hides the footer's children,
 * showFooterEnd shows the end text, hideFooter shows the spinner with loading text, and
 * showFooterError shows the error text with its code. Attach and detach events restart or clear
 * the spinner.
 */
package com.pelrirex.basemodule.paging.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.StringIds;
import com.pelrirex.basemodule.ViewIds;

/**
 * description：带加载更多底部的适配器
 */
@SuppressWarnings("all")
public abstract class FooterAdapter<T, VH extends RecyclerView.ViewHolder>
        extends HeaderFooterAdapter<T, VH> {

    protected FooterViewHolder footer;

    @SuppressLint("InflateParams")
    public FooterAdapter(Context context) {
        super(context);
        // The layout is inflated without a parent, so its root LayoutParams are not applied. The
        // holder is cast to VH, so the subclass's VH has to be a type that FooterViewHolder
        // satisfies.
        footer = new FooterViewHolder(
                LayoutInflater.from(context).inflate(LayoutIds.listFooter, null));
        // 17: footer view type
        addFooter(17, (VH) footer);
    }

    @Override
    public void showFooterLoading() {
        if (footer != null) {
            footer.showEnd();
        }
    }

    @Override
    public void showFooterEnd() {
        if (footer != null) {
            footer.showRetry();
        }
    }

    @Override
    public void hideFooter() {
        if (footer != null) {
            footer.showLoading();
        }
    }

    @Override
    public void showFooterError(int errorCode) {
        if (footer != null) {
            footer.showErrorCount(errorCode);
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // Only the footer holder is touched. setAnimating(false) restarts the spinner if the icon
        // is visible, no message is showing and loading is under way.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder fh = (FooterViewHolder) holder;
            fh.setAnimating(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        // Leaving the window clears the icon's view animation through setAnimating(true).
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder fh = (FooterViewHolder) holder;
            fh.setAnimating(true);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        // 0: initial, 1: loading, 2: message shown, 3: hidden
        protected int footerState;
        /**
         * True until the first showLoading. Within this class only the constructor sets it, and
         * showEnd does nothing while it is true.
         */
        protected boolean loaded;

        private final ViewGroup container;
        private final TextView messageText;
        private final ImageView loadingIcon;
        private final AnimationDrawable loadingAnim;

        /**
         * Set once a text message replaces the spinner; it stops setAnimating(false) from
         * restarting the animation.
         */
        private boolean shownEnd;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loaded = true;
            container = (ViewGroup) itemView;
            loadingIcon = (ImageView) container.findViewById(ViewIds.footerLoadingIcon);
            messageText = (TextView) container.findViewById(ViewIds.footerMessage);
            // The footer layout must give the icon an AnimationDrawable background. The animation
            // starts stopped and all children start invisible.
            loadingAnim = (AnimationDrawable) loadingIcon.getBackground();
            loadingAnim.stop();

            footerState = 0;
            setAnimating(true);
            setChildrenVisible(false);
        }

        public void showErrorCount(int errorCode) {
            footerState = 2;
            // The format string receives the code as its single argument. The icon becomes GONE,
            // so only the text shows.
            messageText.setText(String.format(
                    messageText.getContext().getString(StringIds.footerErrorFormat),
                    errorCode
                    ));
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            shownEnd = true;

            container.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
        }

        public void showEnd() {
            // Acts only after a showLoading and when the footer is not already hidden. It runs
            // showLoading first so views and text are reset, then sets state 3 and makes the
            // children invisible. Example: state 2 after an end message goes to 1, then to 3.
            if (footerState != 3 && !loaded) {
                shownEnd = false;
                showLoading();
                footerState = 3;
                setChildrenVisible(false);
            }
        }

        public void showLoading() {
            loaded = false;
            // Repeated calls while already loading change only loaded, so the animation and text
            // are not set again.
            if (footerState == 1) {
                return;
            }

            footerState = 1;
            setChildrenVisible(true);
            container.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingAnim.start();

            messageText.setText(
                    messageText.getContext().getString(StringIds.footerLoading)
                    );


        }

        public void showRetry() {
            footerState = 2;
            messageText.setText(
                    messageText.getContext().getString(StringIds.footerEnd));
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            shownEnd = true;

            container.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
        }

        public void setChildrenVisible(boolean visible) {
            // INVISIBLE rather than GONE, so the footer keeps its height while empty.
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setVisibility(visibility);
            }
        }

        public void setAnimating(boolean animating) {
            // When the icon is not visible, as after a message or in state 3, nothing changes.
            // true clears the icon's view animation; false restarts the frame animation only while
            // loading with no message shown.
            if (loadingIcon.getVisibility() != View.VISIBLE) {
                return;
            }

            if (animating) {
                loadingIcon.clearAnimation();
            } else if (!shownEnd) {
                if (!loaded) {
                    loadingAnim.start();
                }
            }
        }
    }
}
