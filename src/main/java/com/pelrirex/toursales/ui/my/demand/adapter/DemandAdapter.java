/*
 * Shows each demand as a card in a paged header/footer list and turns taps on the card into edits
 * of the bound Demands.ItemsBean. bind fills the views from the bean, picks the contact line in
 * bindContact and wires clicks in bindActions only when an OnNoteSaveListener is set. A text
 * watcher copies notes into the bound bean as the user types, while the deal button trims the note
 * and hands the bean to the listener. The validity choices only flip bean.isValid and the icons;
 * acting on them is left to the listener.
 */
package com.pelrirex.toursales.ui.my.demand.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.Demands;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

public class DemandAdapter extends HeaderFooterAdapter<Demands.ItemsBean, DemandAdapter.DemandViewHolder> {

    /**
     * Maps each bound position to the last item view bound there; rebinding a position replaces
     * its entry and nothing here removes entries.
     */
    final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Set through setOnNoteSaveListener; while it is null, bindActions attaches no click handlers.
     */
    OnNoteSaveListener listener;

    public DemandAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(DemandViewHolder holder, int position) {
        viewCache.put(position, holder.itemView);
        holder.bind(items.get(position), position);
    }

    @SuppressLint("InflateParams")
    @Override
    public DemandViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes from item_demand are
        // not applied; the annotation silences that lint check.
        return new DemandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demand, null));
    }

    public void setOnNoteSaveListener(OnNoteSaveListener listener) {
        this.listener = listener;
    }

    public class DemandViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView wechatView;
        TextView wechatNameView;
        TextView contentView;
        TextView timeView;
        TextView dealView;
        LinearLayout dealLayout;
        TextView validView;
        TextView remarkView;
        TextView effectiveView;
        TextView invalidView;
        WithClearEditText noteEdit;
        /**
         * Original text of the contact label from the layout, kept so a recycled card that was
         * relabelled for a phone number can be restored to it.
         */
        CharSequence wechatLabel;
        /**
         * Bean the note field writes into; bind clears it around setText so the watcher never
         * copies text into the wrong bean.
         */
        Demands.ItemsBean boundBean;

        public DemandViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvDMName);
            wechatView = (TextView) view.findViewById(R.id.tvDMWeChat);
            wechatNameView = (TextView) view.findViewById(R.id.tvDMWeChatName);
            contentView = (TextView) view.findViewById(R.id.tvDMContent);
            timeView = (TextView) view.findViewById(R.id.tvDMTime);
            dealView = (TextView) view.findViewById(R.id.tvDMDeal);
            dealLayout = (LinearLayout) view.findViewById(R.id.llDMDeal);
            validView = (TextView) view.findViewById(R.id.tvDMValid);
            remarkView = (TextView) view.findViewById(R.id.tvDMRemark);
            effectiveView = (TextView) view.findViewById(R.id.tvEffectiveDemand);
            invalidView = (TextView) view.findViewById(R.id.tvInvalidData);
            noteEdit = (WithClearEditText) view.findViewById(R.id.etNoteDemand);
            wechatLabel = wechatView.getText();
            // Keeps a note typed but not yet saved on its own demand when the cards are bound again.
            noteEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (boundBean != null) {
                        boundBean.note = s.toString();
                    }
                }
            });
        }

        private void bindContact(final Demands.ItemsBean bean) {
            // Contact precedence: a non-empty wechat shows under the original label, otherwise a
            // non-empty contact_tel shows under "手机", and with neither both views are hidden.
            if (bean.wechat != null && !TextUtils.isEmpty(bean.wechat)) {
                wechatView.setText(wechatLabel);
                wechatView.setVisibility(View.VISIBLE);
                wechatNameView.setVisibility(View.VISIBLE);
                wechatNameView.setText(bean.wechat);
            } else {
                if (!TextUtils.isEmpty(bean.contact_tel)) {
                    wechatView.setText("手机");
                    wechatView.setVisibility(View.VISIBLE);
                    wechatNameView.setText(bean.contact_tel);
                    wechatNameView.setVisibility(View.VISIBLE);
                } else {
                    wechatView.setVisibility(View.GONE);
                    wechatNameView.setVisibility(View.GONE);
                }
            }
        }

        private void saveNote(final Demands.ItemsBean bean, View view) {
            // Unlike the watcher, which stores the raw text, the saved note is trimmed;
            // requireNonNull throws if the field returns no text.
            bean.note = Objects.requireNonNull(noteEdit.getText()).toString().trim();
            listener.onNoteSave(bean);
        }

        private void markValid(final Demands.ItemsBean bean, View view) {
            // Only the bean and the icons change here; nothing leaves the card until the deal
            // button passes the bean to the listener.
            bean.isValid = 1;
            effectiveView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_circle_checked, 0, 0, 0);
            invalidView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_circle_unchecked, 0, 0, 0);
        }

        private void markInvalid(final Demands.ItemsBean bean, View view) {
            bean.isValid = 0;
            effectiveView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_circle_unchecked, 0, 0, 0);
            invalidView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_circle_checked, 0, 0, 0);
        }

        private void bindActions(final Demands.ItemsBean bean) {
            // With no listener, deal and validity taps do nothing.
            if (listener == null) {
                return;
            }

            dealView.setOnClickListener(view -> saveNote(bean, view));
            effectiveView.setOnClickListener(view -> markValid(bean, view));
            invalidView.setOnClickListener(view -> markInvalid(bean, view));
        }

        @SuppressLint("SetTextI18n")
        public void bind(final Demands.ItemsBean bean, final int position) {
            nameView.setText(bean.contact_name);
            bindContact(bean);
            contentView.setText(bean.content);
            timeView.setText(bean.created_date);
            // A flag of 1 selects the active style for the deal button; any other value gets the
            // alternate background and color_ccc text.
            dealView.setBackgroundResource(bean.flag == 1 ? R.drawable.shape_24c873_border : R.drawable.shape_grap_3);
            dealView.setTextColor(bean.flag == 1 ?
                    itemView.getResources().getColor(R.color.main_app_color) : itemView.getResources().getColor(R.color.color_ccc));
            // For flag 1 only the label shows, because the choice is made with the two icons;
            // otherwise the server's valid_name follows it.
            validView.setText(bean.flag == 1 ? "是否有效：" : "是否有效：" + bean.valid_name);
            remarkView.setText("备注：       " + (!TextUtils.isEmpty(bean.remark) ? bean.remark : ""));

            dealView.setText(bean.flag_name);
            bindActions(bean);

            // The validity icons and the note field are offered only when flag is 1.
            effectiveView.setVisibility(bean.flag == 1 ? View.VISIBLE : View.GONE);
            invalidView.setVisibility(bean.flag == 1 ? View.VISIBLE : View.GONE);
            noteEdit.setVisibility(bean.flag == 1 ? View.VISIBLE : View.GONE);
            // Clearing boundBean first stops the watcher, which setText fires, from writing the
            // new bean's note into the previously bound bean when the holder is recycled.
            boundBean = null;
            noteEdit.setText(bean.note);
            boundBean = bean;
            // An isValid of 1 checks the first icon and 0 checks the second; any other value
            // leaves both unchecked.
            effectiveView.setCompoundDrawablesWithIntrinsicBounds(bean.isValid == 1 ? R.mipmap.ic_circle_checked : R.mipmap.ic_circle_unchecked, 0, 0, 0);
            invalidView.setCompoundDrawablesWithIntrinsicBounds(bean.isValid == 0 ? R.mipmap.ic_circle_checked : R.mipmap.ic_circle_unchecked, 0, 0, 0);
            // For flag 1 the deal row stays hidden until isShowDMDeal is set; for any other flag
            // it always shows.
            dealLayout.setVisibility(bean.flag == 1 && !bean.isShowDMDeal ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Called by the deal button with the bean after its trimmed note has been stored on it.
     */
    public interface OnNoteSaveListener {
        void onNoteSave(Demands.ItemsBean bean);
    }
}
