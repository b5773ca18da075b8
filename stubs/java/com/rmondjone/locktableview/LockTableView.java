// Stand-in for rmondjone's LockTableView (not served): shows a table of strings in the given container; columns are
// as wide as their longest text within the min/max width, the first row and/or first column can stay in place while
// the rest scrolls (all rows scroll sideways together), and taps on a row and scrolling are reported to the listeners.
package com.rmondjone.locktableview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LockTableView {
    public interface OnTableViewListener {
        void onTableViewScrollChange(int x, int y);
    }

    public interface OnTableViewRangeListener {
        void onLeft(HorizontalScrollView view);

        void onRight(HorizontalScrollView view);
    }

    public interface OnItemClickListenter {
        void onItemClick(View item, int position);
    }

    private final Context context;
    private final ViewGroup contentView;
    private final ArrayList<ArrayList<String>> tableDatas;
    private final List<HorizontalScrollView> scrolls = new ArrayList<>();
    private final float density;
    private boolean lockFristColumn = true, lockFristRow = true;
    private int maxColumnWidth = 100, minColumnWidth = 70, maxRowHeight = 60, minRowHeight = 20, textViewSize = 16;
    private int cellPadding = 6, fristRowBackGroudColor, tableHeadTextColor, tableContentTextColor, onItemSeletor;
    private String nullableString = "N/A";
    private OnTableViewListener tableViewListener;
    private OnTableViewRangeListener tableViewRangeListener;
    private OnItemClickListenter itemClickListenter;
    private XRecyclerView list;
    private int scrollX;

    public LockTableView(Context context, ViewGroup contentView, ArrayList<ArrayList<String>> tableDatas) {
        this.context = context;
        this.contentView = contentView;
        this.tableDatas = tableDatas;
        density = context.getResources().getDisplayMetrics().density;
    }

    public LockTableView setLockFristColumn(boolean lock) {
        lockFristColumn = lock;
        return this;
    }

    public LockTableView setLockFristRow(boolean lock) {
        lockFristRow = lock;
        return this;
    }

    /** Widths and heights in dp. */
    public LockTableView setMaxColumnWidth(int dp) {
        maxColumnWidth = dp;
        return this;
    }

    public LockTableView setMinColumnWidth(int dp) {
        minColumnWidth = dp;
        return this;
    }

    public LockTableView setMaxRowHeight(int dp) {
        maxRowHeight = dp;
        return this;
    }

    public LockTableView setMinRowHeight(int dp) {
        minRowHeight = dp;
        return this;
    }

    public LockTableView setTextViewSize(int sp) {
        textViewSize = sp;
        return this;
    }

    public LockTableView setCellPadding(int dp) {
        cellPadding = dp;
        return this;
    }

    /** Colours are colour resources. */
    public LockTableView setFristRowBackGroudColor(int colorRes) {
        fristRowBackGroudColor = colorRes;
        return this;
    }

    public LockTableView setTableHeadTextColor(int colorRes) {
        tableHeadTextColor = colorRes;
        return this;
    }

    public LockTableView setTableContentTextColor(int colorRes) {
        tableContentTextColor = colorRes;
        return this;
    }

    public LockTableView setOnItemSeletor(int colorRes) {
        onItemSeletor = colorRes;
        return this;
    }

    /** Shown in cells whose value is null. */
    public LockTableView setNullableString(String nullableString) {
        this.nullableString = nullableString;
        return this;
    }

    public LockTableView setTableViewListener(OnTableViewListener listener) {
        tableViewListener = listener;
        return this;
    }

    public LockTableView setTableViewRangeListener(OnTableViewRangeListener listener) {
        tableViewRangeListener = listener;
        return this;
    }

    public LockTableView setOnItemClickListenter(OnItemClickListenter listener) {
        itemClickListenter = listener;
        return this;
    }

    public XRecyclerView getTableScrollView() {
        return list;
    }

    private int color(int colorRes) {
        return colorRes == 0 ? 0xFF000000 : ContextCompat.getColor(context, colorRes);
    }

    public void show() {
        int columns = tableDatas.isEmpty() ? 0 : tableDatas.get(0).size();
        int[] widths = new int[columns];
        TextPaint paint = new TextPaint();
        paint.setTextSize(textViewSize * context.getResources().getDisplayMetrics().scaledDensity);
        for (List<String> row : tableDatas) {
            for (int c = 0; c < columns && c < row.size(); c++) {
                String text = row.get(c) == null ? nullableString : row.get(c);
                widths[c] = Math.max(widths[c], (int) (paint.measureText(text) + 2 * cellPadding * density));
            }
        }
        for (int c = 0; c < columns; c++) {
            widths[c] = (int) Math.max(minColumnWidth * density, Math.min(maxColumnWidth * density, widths[c]));
        }
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        List<ArrayList<String>> body = tableDatas;
        if (lockFristRow && !tableDatas.isEmpty()) {
            View head = row(widths, true);
            fill(head, tableDatas.get(0));
            table.addView(head);
            body = tableDatas.subList(1, tableDatas.size());
        }
        List<ArrayList<String>> rows = body;
        list = new XRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return rows.size();
            }

            @Override
            public int getItemViewType(int position) {
                return !lockFristRow && position == 0 ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row(widths, viewType == 1)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                fill(holder.itemView, rows.get(position));
                holder.itemView.setOnClickListener(v -> {
                    if (itemClickListenter != null) {
                        itemClickListenter.onItemClick(v, holder.getAdapterPosition());
                    }
                });
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled();
            }
        });
        table.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentView.removeAllViews();
        contentView.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A row: the first cell outside the sideways scroll when the first column is locked, the others inside it. */
    private View row(int[] widths, boolean head) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout cells = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(cells);
        for (int c = 0; c < widths.length; c++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(textViewSize);
            cell.setTextColor(color(head ? tableHeadTextColor : tableContentTextColor));
            int pad = (int) (cellPadding * density);
            cell.setPadding(pad, pad, pad, pad);
            cell.setMinHeight((int) (minRowHeight * density));
            cell.setMaxHeight((int) (maxRowHeight * density));
            (c == 0 && lockFristColumn ? row : cells).addView(cell, new LinearLayout.LayoutParams(widths[c], ViewGroup.LayoutParams.MATCH_PARENT));
        }
        row.addView(scroll);
        if (head && fristRowBackGroudColor != 0) {
            row.setBackgroundColor(color(fristRowBackGroudColor));
        } else if (!head && onItemSeletor != 0) {
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color(onItemSeletor)));
            row.setBackground(selector);
        }
        scrolls.add(scroll);
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (x == scrollX) {
                return;
            }
            scrollX = x;
            for (HorizontalScrollView other : scrolls) {
                if (other != v) {
                    other.scrollTo(x, 0);
                }
            }
            scrolled();
            if (tableViewRangeListener != null && x == 0) {
                tableViewRangeListener.onLeft(scroll);
            } else if (tableViewRangeListener != null && !scroll.canScrollHorizontally(1)) {
                tableViewRangeListener.onRight(scroll);
            }
        });
        scroll.post(() -> scroll.scrollTo(scrollX, 0));
        return row;
    }

    private void fill(View row, List<String> values) {
        LinearLayout rowLayout = (LinearLayout) row;
        LinearLayout cells = (LinearLayout) ((HorizontalScrollView) rowLayout.getChildAt(rowLayout.getChildCount() - 1)).getChildAt(0);
        for (int c = 0; c < values.size(); c++) {
            boolean locked = lockFristColumn && c == 0;
            View cell = locked ? rowLayout.getChildAt(0) : cells.getChildAt(c - (lockFristColumn ? 1 : 0));
            if (cell instanceof TextView) {
                ((TextView) cell).setText(values.get(c) == null ? nullableString : values.get(c));
            }
        }
    }

    private void scrolled() {
        if (tableViewListener != null) {
            tableViewListener.onTableViewScrollChange(scrollX, list == null ? 0 : list.computeVerticalScrollOffset());
        }
    }
}
