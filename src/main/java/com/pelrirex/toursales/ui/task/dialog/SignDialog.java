/*
 * Runs a full-screen pick-a-card dialog: six placeholder cards sit in a grid, the user taps one,
 * and later all of them flip to show their amounts before a result view replaces the grid. The
 * constructor builds the placeholders and shows the popup immediately. The caller registers a
 * SignListener, receives onItemSelected on a tap, and once it has the real amounts calls
 * playAnimation. That method flips the cards and, one second later, calls showResult, which
 * reports onResultShown. signList is shared between the adapter and playAnimation, so changes to
 * it appear only after notifyDataSetChanged.
 */
package com.pelrirex.toursales.ui.task.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.MultiSignInfo;
import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.util.ViewFlipUtil;
import com.pelrirex.toursales.widget.ItemViewHolder;
import com.pelrirex.toursales.widget.LoadMoreAdapter;
import com.pelrirex.toursales.widget.SignGridView;

import java.util.ArrayList;
import java.util.List;

public class SignDialog {
    private PopupWindow popupWindow;
    private LoadMoreAdapter gridAdapter;
    private SignListener listener;
    private SignGridView gridView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout resultLayout;
    private TextView resultView;
    /**
     * This is the adapter's backing list, and playAnimation mutates these same objects in place.
     */
    private final List<MultiSignInfo> signList = new ArrayList<>();
    /**
     * The Handler binds to the constructing thread's Looper, so the delayed result runs on that
     * thread.
     */
    private final Handler handler = new Handler();

    public SignDialog( Activity context, View parent){
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.dialog_sign_fp, null);

        initViews(context, view);

        // 设置PopupWindow的宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow加载的布局
        popupWindow.setContentView(view);
        // 是否获取焦点
        popupWindow.setFocusable(true);
        setWindowAlpha(context, 1f);
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> onDismiss(context));
    }

    private void setupGrid(Activity context, GridView gridView, List<MultiSignInfo> data) {
        gridAdapter = new LoadMoreAdapter<MultiSignInfo>(context, R.layout.dialog_sign_fp_item, data) {
            @Override
            protected void convert(ItemViewHolder holder, MultiSignInfo item, int position) {
                holder.setText2(R.id.tvDuoBi, item.amount);
                // Only cards flagged isAnim run the 300 ms flip from ivSource to llTarget. The
                // placeholders start unflagged, so they bind statically until playAnimation runs.
                if (item.isAnim) {
                    View view = holder.getItemView();
                    ImageView ivSource = view.findViewById(R.id.ivSource);
                    LinearLayout llTarget = view.findViewById(R.id.llTarget);
                    ViewFlipUtil.flip(ivSource, llTarget, 300L);
                }
            }
        };
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(parent, view, position, id));
        gridView.setFocusable(false);
    }

    private void initViews(Activity context, View view) {
        gridView = view.findViewById(R.id.fpGridView);

        // context must be a BaseActivity, because any other Activity throws a ClassCastException
        // here.
        BaseActivity activity = (BaseActivity) context;
        View ivClose = view.findViewById(R.id.ivDialogSignFpClose);
        activity.clickView(ivClose).subscribe((o)-> onCloseClick(o));
        // Six placeholders numbered 1 to 6, none animating; playAnimation later overwrites their
        // amounts by index.
        MultiSignInfo info1 = new MultiSignInfo(1, "0", 0, false);
        signList.add(info1);

        MultiSignInfo info2 = new MultiSignInfo(2, "0", 0, false);
        signList.add(info2);

        MultiSignInfo info3 = new MultiSignInfo(3, "0", 0, false);
        signList.add(info3);

        MultiSignInfo info4 = new MultiSignInfo(4, "0", 0, false);
        signList.add(info4);

        MultiSignInfo info5 = new MultiSignInfo(5, "0", 0, false);
        signList.add(info5);

        MultiSignInfo info6 = new MultiSignInfo(6, "0", 0, false);
        signList.add(info6);

        titleView = view.findViewById(R.id.tvTitle);
        contentView = view.findViewById(R.id.tvContent);
        resultLayout = view.findViewById(R.id.llResult);
        resultView = view.findViewById(R.id.tvResult);

        setupGrid(context, gridView, signList);
    }

    /**
     * Hands the tapped card object itself to the listener so its item_no can be sent to a flop
     * request. When no listener is set, taps are ignored.
     */
    private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            MultiSignInfo item = (MultiSignInfo) parent.getItemAtPosition(position);
            listener.onItemSelected(item);
        }
    }

    private void onCloseClick(Object o) {
        dismiss();
    }

    private void onDismiss(Activity context) {
        setWindowAlpha(context, 1f);
        dismiss();
    }

    /**
     * Swaps the grid for the result layout, and is reached only through the delayed post in
     * playAnimation.
     */
    private void showResult(MultiSignInfo info) {
        resultLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        titleView.setText("恭喜获得"+info.amount+"多币");
        contentView.setText("获得的多币奖励会立即发放到您的多币账户");
        resultView.setText(String.valueOf(info.amount));

        if (listener != null) {
            listener.onResultShown();
        }
    }

    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Hides the grid but does not show resultLayout, so only the title and content remain visible.
     */
    public void showMessage(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        gridView.setVisibility(View.GONE);
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void playAnimation(List<MultiSignInfo> list, MultiSignInfo info) {
        for (int i=0; i<signList.size(); i++) {
            signList.get(i).isAnim = true;
            signList.get(i).amount = list.get(i).amount;
        }
        // Every card now has isAnim set, so rebinding flips all six, not only the tapped one.
        gridAdapter.notifyDataSetChanged();

        // The 1000 ms delay is longer than the 300 ms flip, so the flips finish before showResult
        // hides the grid.
        handler.postDelayed(()->{
            showResult(info);
        }, 1000);
    }

    public interface SignListener {
        void onResultShown();
        void onItemSelected(MultiSignInfo item);
    }
}
