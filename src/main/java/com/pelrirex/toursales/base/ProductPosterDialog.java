/*
 * Shows a full-screen popup with a vertical list of poster images, a position counter such as 1/3,
 * and buttons to close and share. Glide loads each URL into a rounded image sized from the screen
 * width. Scrolling updates the counter from the layout manager's first visible position. The share
 * button passes that same poster's URL to ShareDialog as a poster share, and the counter, share
 * target and adapter all read the list given to the constructor.
 */
package com.pelrirex.toursales.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.widget.RoundImageView;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import java.util.List;

public class ProductPosterDialog {
    TextView numberText;
    private PopupWindow popupWindow;

    /**
     * view must belong to an Activity context, which is cast for the alpha calls. list must be
     * non-null because its size is read directly, even though PosterAdapter accepts null.
     */
    public ProductPosterDialog(View view, final List<String> list, final RecommendedPage.RecFxProductItem recFxProductItem) {
        popupWindow = new PopupWindow(view.getContext());
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_product_poster, null);
        bindViews(inflate, list, recFxProductItem);

        popupWindow.setWidth(-1);
        popupWindow.setHeight(-1);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popupWindow.setContentView(inflate);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setWindowAlpha((Activity) view.getContext(), 1.0f);
        // 17 is Gravity.CENTER; with -1 (MATCH_PARENT) sizes the popup fills the window either
        // way.
        popupWindow.showAtLocation(view, 17, 0, 0);
        popupWindow.setOnDismissListener(() -> onDismissed(view));
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(View view, final List<String> list, final RecommendedPage.RecFxProductItem recFxProductItem) {
        final RecyclerView recyclerView = view.findViewById(R.id.dppRVContent);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new PosterAdapter(list));
        view.findViewById(R.id.dppIVClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        numberText = view.findViewById(R.id.dppTVNum);
        // The counter starts at 1 before any scroll, e.g. three posters show 1/3.
        numberText.setText("1/" + list.size());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                numberText.setText((currentPosition(layoutManager) + 1) + "/" + list.size());
            }
        });
        view.findViewById(R.id.dppTVShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.isPoster = true;
                // Uses the same position rule as the counter, so the shared URL is the poster the
                // counter numbers.
                shareInfo.imgUrl = list.get(currentPosition(layoutManager));
                new ShareDialog(view.getContext(), shareInfo).show();
            }
        });
    }

    /**
     * Prefers the first fully visible item and falls back to the first partly visible one when
     * none fits entirely, as with a poster taller than the list. Both calls return NO_POSITION
     * (-1) when nothing is laid out, and max clamps that to 0.
     */
    private static int currentPosition(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return Math.max(0, position);
    }

    private void onDismissed(View view) {
        setWindowAlpha((Activity) view.getContext(), 1.0f);
        dismiss();
    }

    //设置背景阴影
    public void setWindowAlpha(Activity activity, float flaot) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = flaot;
        activity.getWindow().setAttributes(layoutParams);
    }


    public void dismiss() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    public static class PosterViewHolder extends RecyclerView.ViewHolder {
        RoundImageView posterImage;

        public PosterViewHolder(View pItemView) {
            super(pItemView);
            posterImage = pItemView.findViewById(R.id.idppRIVContent);
            int[] widthHeight = DisplayUtils.getScreenSize(pItemView.getContext(), true);
            // Leaves 100 px of screen width as margin. A 1080-wide screen gives 980 wide and
            // 980*1206/750 = 1575 high, the integer division dropping the .84; multiplying first
            // keeps that precision.
            int newWidth = widthHeight[0] - 100;
            // keep the poster's 750x1206 aspect ratio
            int newHeight = newWidth * 1206 / 750;
            // These params assume the image's parent is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
            posterImage.setLayoutParams(params);
        }
    }


    public static class PosterAdapter extends RecyclerView.Adapter<PosterViewHolder> {
        /**
         * Holds the caller's list itself, so changes to that list show only after the adapter is
         * notified.
         */
        private final List<String> imageUrls;

        public PosterAdapter(List<String> pImageUrlList) {
            this.imageUrls = pImageUrlList;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            if (imageUrls == null) {
                return 0;
            }
            return imageUrls.size();
        }

        @Override
        public void onBindViewHolder(PosterViewHolder pPosterViewHolder, int pI) {
            String imgUri = imageUrls.get(pI);
            Glide.with(pPosterViewHolder.posterImage.getContext()).load(imgUri).into(pPosterViewHolder.posterImage);
        }

        @Override
        public PosterViewHolder onCreateViewHolder(ViewGroup pViewGroup, int pI) {
            return new PosterViewHolder(LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.item_dialog_product_poster, pViewGroup, false));
        }
    }


}
