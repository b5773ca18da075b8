/*
 * Bottom-sheet dialog for picking the input type of one form field or deleting that field. The
 * constructor builds the sheet at once, showing the field name and a four-column grid of text,
 * number, date and time. The entry matching the field's inputType is shown as checked. Grid taps
 * go from TypeAdapter to onTypeSelected, and the delete text goes to onDeleteClicked. Both report
 * to the TypeActionListener set by setListener and then close the sheet, while show only displays
 * the prepared dialog.
 */
package com.pelrirex.toursales.ui.post.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.base.SerialBase;

import com.pelrirex.toursales.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class FormTypeDialog {

    private final Context context;
    private BottomSheetDialog dialog;
    private TypeActionListener listener;

    /**
     * Builds the dialog right away from data. The caller sets the listener with setListener and
     * then calls show.
     */
    public FormTypeDialog(Context context, FormBean data) {
        this.context = context;
        initDialog(data);
    }

    private void initDialog(FormBean data) {
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        View contentView = View.inflate(context, R.layout.dialog_form_type, null);
        dialog.setContentView(contentView);

        bindViews(contentView, data);
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(View contentView, FormBean data) {
        TextView tvLabel = contentView.findViewById(R.id.tvFormLabel);
        RecyclerView rvType = contentView.findViewById(R.id.rvFormType);
        TextView tvDelete = contentView.findViewById(R.id.tvTypeDelete);

        tvLabel.setText(data.name + " 填写类型");

        rvType.setLayoutManager(new GridLayoutManager(context, 4));
        List<TypeBean> types = new ArrayList<>();
        // Type codes 1 to 4 match the inputType codes of FormBean.
        types.add(new TypeBean("文本", R.drawable.icon_type_text, 1));
        types.add(new TypeBean("数字", R.drawable.icon_type_number, 2));
        types.add(new TypeBean("日期", R.drawable.icon_type_date, 3));
        types.add(new TypeBean("时间", R.drawable.icon_type_time, 4));

        // Marks as checked only the entry whose code equals data.inputType. For inputType 3 only
        // the date entry is checked, and a code outside 1 to 4 leaves all four unchecked.
        for (int i = 0; i < types.size(); i++) {
            types.get(i).isCheck = data.inputType == types.get(i).type;
        }
        TypeAdapter adapter = new TypeAdapter(types);
        rvType.setAdapter(adapter);
        adapter.setItemListener((typeBean, position) -> {
            onTypeSelected(typeBean, position);
        });
        tvDelete.setOnClickListener(v -> onDeleteClicked(data, v));
    }

    private void onTypeSelected(TypeBean typeBean, int position) {
        // Without a listener the tap only changes the grid's own highlight, and the sheet stays
        // open.
        if (listener != null) {
            listener.onTypeChosen(typeBean);
            dialog.dismiss();
        }
    }

    private void onDeleteClicked(FormBean data, View v) {
        // Reports the field passed to the constructor, not a type. With no listener nothing
        // happens and the sheet stays open.
        if (listener != null) {
            listener.onDeleteRequested(data);
            dialog.dismiss();
        }
    }

    public void setListener(TypeActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public static class TypeBean extends SerialBase {
        public String name;
        public int resId;
        /**
         * Drives the text color in bind: checked items use color_4a77f6 and the others use
         * color_999.
         */
        public boolean isCheck;
        public int type;//1文字，2数字，3日期，4时间

        public TypeBean(String name, int resId, int type) {
            this.name = name;
            this.resId = resId;
            this.type = type;
        }
    }

    /**
     * Keeps the dialog's own types list by reference, so checks set here change the same TypeBean
     * objects.
     */
    static class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

        List<TypeBean> types;
        ItemClickListener itemListener;

        public TypeAdapter(List<TypeBean> types) {
            this.types = types;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            TypeBean dot = types.get(position);
            holder.bind(dot, position);
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_form_type, null);
            return new TypeViewHolder(itemView);
        }

        public void setItemListener(ItemClickListener itemListener) {
            this.itemListener = itemListener;
        }

        public class TypeViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            ImageView imageView;
            TextView textView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.llType);
                imageView = itemView.findViewById(R.id.ivTypeImage);
                textView = itemView.findViewById(R.id.tvTypeText);
            }

            private void onItemClick(TypeBean typeBean, int position, View v) {
                // Moves the check to the tapped position and redraws every row, so the old
                // selection loses its highlight before the item listener is told.
                for (int i = 0; i < types.size(); i++) {
                    types.get(i).isCheck = position == i;
                }
                notifyDataSetChanged();
                if (itemListener != null) itemListener.onItemClick(typeBean, position);
            }

            public void bind(TypeBean bean, int position) {
                imageView.setImageResource(bean.resId);
                textView.setText(bean.name);
                textView.setTextColor(
                        bean.isCheck ?
                                itemView.getResources().getColor(R.color.color_4a77f6) :
                                itemView.getResources().getColor(R.color.color_999)
                );
                // The click handler captures bean and position as they were at bind time; the next
                // notifyDataSetChanged rebinds the row and replaces them.
                itemLayout.setOnClickListener(v -> onItemClick(bean, position, v));
            }
        }

        public interface ItemClickListener {
            void onItemClick(TypeBean tagDot, int position);
        }
    }

    public interface TypeActionListener {
        void onTypeChosen(TypeBean typeBean);

        void onDeleteRequested(FormBean data);
    }
}
