// Stand-in for NiceSpinner (angmarch, not served): a text view showing the selected item; a tap opens a drop-down list
// of the items, and picking one selects it, shows it and tells the listener.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<Object> items = new ArrayList<>();
    private SpinnerTextFormatter spinnerTextFormatter;
    private SpinnerTextFormatter selectedTextFormatter;
    private OnSpinnerItemSelectedListener listener;

    /**
     * No drop-down arrow is drawn and no spinner attributes are read. NiceSpinner itself shows an
     * arrow at the end of its text unless told to hide it.
     */
    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showDropDown());
    }

    public void setSpinnerTextFormatter(SpinnerTextFormatter formatter) {
        spinnerTextFormatter = formatter;
    }

    public void setSelectedTextFormatter(SpinnerTextFormatter formatter) {
        selectedTextFormatter = formatter;
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        if (!items.isEmpty()) {
            setText(format(selectedTextFormatter, items.get(0)));
        }
    }

    public Object getItemAtPosition(int position) {
        return items.get(position);
    }

    @SuppressWarnings("unchecked")
    private static CharSequence format(SpinnerTextFormatter formatter, Object item) {
        return formatter != null ? formatter.format(item) : String.valueOf(item);
    }

    private void showDropDown() {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(format(spinnerTextFormatter, items.get(position)));
                return view;
            }
        });
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(format(selectedTextFormatter, items.get(position)));
            popup.dismiss();
            if (listener != null) {
                listener.onItemSelected(this, view, position, id);
            }
        });
        popup.show();
    }
}
