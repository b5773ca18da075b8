// Stand-in for IndexableRecyclerView's IndexableLayout (me.yokeyword, not served): a RecyclerView of the adapter's
// items grouped under the first letter of their index field (Chinese through the platform's Han-Latin
// transliterator, anything else under "#"), with a letter bar on the right that scrolls to a letter and shows it in an
// overlay while touched.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0, MODE_ALL_LETTERS = 1, MODE_NONE = 2;
    private static Transliterator toLatin;

    private final RecyclerView recycler;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private final List<Object> rows = new ArrayList<>();
    private IndexableAdapter adapter;
    private int compareMode = MODE_FAST;

    /**
     * Only the plain FrameLayout handling of attrs applies here, so the index bar keeps fixed text
     * padding and default text styling. IndexableLayout itself reads its index-bar colours and
     * text size from attrs.
     */
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        indexBar.setOnTouchListener((v, event) -> onIndexTouch(event));
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setTextSize(32);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> indexableAdapter) {
        adapter = indexableAdapter;
        adapter.layout = this;
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return rows.size();
            }

            @Override
            public int getItemViewType(int position) {
                return rows.get(position) instanceof String ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Object row = rows.get(position);
                if (row instanceof String) {
                    adapter.onBindTitleViewHolder(holder, (String) row);
                } else {
                    adapter.onBindContentViewHolder(holder, (IndexableEntity) row);
                }
            }
        });
        rebuild();
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    /** The letter overlay as a bubble beside the letter bar, in the given colour. */
    public void setOverlayStyle_MaterialDesign(int color) {
        overlay.setBackgroundColor(color);
        overlay.setTextColor(0xFFFFFFFF);
        ((LayoutParams) overlay.getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((LayoutParams) overlay.getLayoutParams()).rightMargin = 2 * (int) overlay.getTextSize();
        overlay.requestLayout();
    }

    /** The letter overlay in the middle of the list. */
    public void setOverlayStyle_Center() {
        ((LayoutParams) overlay.getLayoutParams()).gravity = Gravity.CENTER;
        ((LayoutParams) overlay.getLayoutParams()).rightMargin = 0;
        overlay.requestLayout();
    }

    private static String pinyin(String text) {
        try {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return toLatin.transliterate(text);
        } catch (Throwable e) {
            return text;
        }
    }

    private static String letter(String pinyin) {
        char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        if (adapter == null) {
            return;
        }
        List<IndexableEntity> items = new ArrayList<>(adapter.datas);
        for (IndexableEntity item : items) {
            String field = item.getFieldIndexBy();
            item.setFieldPinyinIndexBy(pinyin(field == null ? "" : field).toLowerCase(Locale.ROOT));
        }
        Collections.sort(items, Comparator.comparing(item -> key(item, compareMode == MODE_ALL_LETTERS)));
        rows.clear();
        indexBar.removeAllViews();
        String last = null;
        for (IndexableEntity item : items) {
            String title = letter(key(item, false));
            if (!title.equals(last)) {
                rows.add(title);
                TextView letterView = new TextView(getContext());
                letterView.setText(title);
                letterView.setPadding(16, 2, 16, 2);
                indexBar.addView(letterView);
                last = title;
            }
            rows.add(item);
        }
        recycler.getAdapter().notifyDataSetChanged();
    }

    /** Sort key: the index letter ("#" after Z), then, for MODE_ALL_LETTERS, the whole pinyin. */
    private static String key(IndexableEntity item, boolean allLetters) {
        String field = item.getFieldIndexBy() == null ? "" : item.getFieldIndexBy();
        String latin = pinyin(field).toUpperCase(Locale.ROOT);
        String letter = letter(latin);
        return ("#".equals(letter) ? "[" : letter) + (allLetters ? latin : "");
    }

    private boolean onIndexTouch(MotionEvent event) {
        int count = indexBar.getChildCount();
        if (count == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            overlay.setVisibility(GONE);
            return true;
        }
        int index = Math.max(0, Math.min(count - 1, (int) (event.getY() * count / indexBar.getHeight())));
        String title = ((TextView) indexBar.getChildAt(index)).getText().toString();
        overlay.setText(title);
        overlay.setVisibility(VISIBLE);
        int position = rows.indexOf(title);
        if (recycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recycler.scrollToPosition(position);
        }
        return true;
    }
}
