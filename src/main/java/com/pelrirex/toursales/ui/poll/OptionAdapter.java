/*
 * Shows an editable list of poll option strings, each with a delete button. Text edits and delete
 * clicks are reported by position to an OptionListener, and the listener owner is responsible for
 * updating the list and notifying the adapter. A text watcher is attached only while a field has
 * focus, so text set during binding is never reported. Holders are marked non-recyclable, so each
 * holder keeps the listeners and position from its own bind.
 */
package com.pelrirex.toursales.ui.poll;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.R;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    /**
     * Both callbacks receive the adapter position as it was when the row was bound. That position
     * becomes stale if rows shift before the adapter is notified.
     */
    public interface OptionListener {

        void onTextChanged2(String option, int position);

        void onDelete(int position);
    }

    private final List<String> options;
    private OptionListener listener;

    public OptionAdapter(List<String> items) {
        this.options = items;
    }

    /**
     * The position is captured when the row is bound, so a delete reports the row's index at bind
     * time.
     */
    private void bindDeleteClick(RelativeLayout deleteButton, final int position) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
    }

    private void bindTextWatcher(final EditText optionInput, final int position) {
        final TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check skips changes made programmatically while the field is
                // unfocused.
                if (optionInput.hasFocus()) {
                    if (listener != null) {
                        // When the input is blank, the numbered hint is restored, and the trimmed
                        // empty string is still reported so the listener can clear that option.
                        if (TextUtils.isEmpty(s.toString().trim())) {
                            optionInput.setHint("选项 " + (position + 1));
                        }
                        listener.onTextChanged2(s.toString().trim(), position);
                    }
                }
            }
        };
        // The watcher is only attached while the field has focus, so text set during binding is not reported.
        optionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Adding the watcher on focus and removing it on blur keeps at most one copy
                // attached.
                if (hasFocus) {
                    optionInput.addTextChangedListener(myTextWatcher);
                } else {
                    optionInput.removeTextChangedListener(myTextWatcher);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == options ? 0 : options.size();
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        // Without this, a recycled holder would keep the focus listener and watcher from an
        // earlier position.
        holder.setIsRecyclable(false);
        // An empty option shows the numbered hint, for example "选项 3" at position 2. A non-empty
        // option fills the field with its text.
        if (TextUtils.isEmpty(options.get(position))) {
            holder.optionInput.setHint("选项 " + (position + 1));
        } else {
            holder.optionInput.setText(options.get(position));
        }
        // The delete button is shown only when there are more than two options, so it cannot bring
        // the list below two. With exactly two options, both buttons are hidden.
        if (getItemCount() > 2) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        bindDeleteClick(holder.deleteButton, position);
        bindTextWatcher(holder.optionInput, position);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll, parent, false));
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        EditText optionInput;
        RelativeLayout deleteButton;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionInput = itemView.findViewById(R.id.etItem);
            deleteButton = itemView.findViewById(R.id.rlDelete);
        }
    }
}
