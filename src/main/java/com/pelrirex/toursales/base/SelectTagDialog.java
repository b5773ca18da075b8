/*
 * Bottom-sheet dialog for picking tags in one of two modes, chosen by whether the title contains
 * "业务标签". In that mode a spinner of types from UserRepository picks a group, and each group's tags
 * show in a mode-1 TagAdapter with free toggling and are cached per type in businessTags. Confirm
 * then posts an EditCarEvent with code 1 and those groups. Otherwise setupSkdList shows a mode-2
 * adapter limited to three selections counting fixed items, and a "自定义" entry reveals a text
 * field; confirm posts code 2 with the chosen names. Confirm posts nothing unless a
 * TagSelectListener is set.
 */
package com.pelrirex.toursales.base;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import api.base.SerialBase;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.TypeInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.card.ProfilePresenter;
import com.pelrirex.toursales.ui.my.view.EditCarEvent;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.SpinnerTextFormatter;
import org.greenrobot.eventbus.EventBus;

public class SelectTagDialog extends DialogFragment {
    /**
     * Cache of loaded tag groups, at most one per type. Each entry shares its item list with the
     * adapter that showed it, so checked states survive switching types.
     */
    final List<BusinessTagInfo> businessTags = new ArrayList<>();
    /**
     * Names chosen in the second mode, rebuilt after each accepted click from the adapter's
     * selection, fixed items included.
     */
    final List<String> tagNames;
    final String title;
    final ProfilePresenter presenter;
    private RecyclerView skdTagList;
    private LinearLayout editLayout;
    private WithClearEditText tagEditText;
    /**
     * True while the "自定义" entry is checked; confirm then requires the typed text and appends it.
     */
    private boolean customTagChecked;
    /**
     * Type of the group currently shown; addBusinessTagGroup files new groups under it.
     */
    private int selectedType;
    private RecyclerView ywTagList;
    private TagSelectListener listener;

    /**
     * Leaves title and presenter null, and setupViews reads the title, so building views needs a
     * non-null title.
     */
    public SelectTagDialog() {
        this(null, null);
    }

    public SelectTagDialog(String title, ProfilePresenter presenter) {
        this.tagNames = new ArrayList();
        this.title = title;
        this.presenter = presenter;
    }

    private void dismissDialog(View view) {
        this.dismiss();
    }

    /**
     * Records the picked type first so that a later addBusinessTagGroup files its tags under it.
     * When the cache is empty nothing else happens here. The presenter is asked to load only when
     * other types are cached but this one is not.
     */
    private void onSpinnerItemSelected(NiceSpinner spinner, View view, int position, long id) {
        TypeInfo typeInfo = (TypeInfo) spinner.getItemAtPosition(position);
        this.selectedType = typeInfo.type;
        if (this.businessTags.size() > 0) {
            // reuse the cached tags of this type, otherwise ask the presenter to load them
            for (BusinessTagInfo tagInfo : this.businessTags) {
                if (tagInfo.type == typeInfo.type) {
                    this.addBusinessTagGroup(tagInfo.items);
                    return;
                }
            }

            this.presenter.loadBusinessTagList(typeInfo.type);
        }
    }

    private void initSkdTags(View view) {
        this.skdTagList = view.findViewById(R.id.rvSKD);
    }

    /**
     * Must run after onCreateView has bound skdTagList. fixedItems must be non-null because every
     * click rebuilds the selection starting from it, and those items count toward the limit of
     * three.
     */
    public void setupSkdList(List<BusinessList.BusinessInfo> items, List<BusinessList.BusinessInfo> fixedItems) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.skdTagList.getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        this.skdTagList.setLayoutManager(layoutManager);
        this.skdTagList.setClipToPadding(false);
        TagAdapter adapter = new TagAdapter(this.skdTagList.getContext(), items, fixedItems, 2);
        this.skdTagList.setAdapter(adapter);
        // Each click that passes the adapter's limit check updates the custom-entry state and
        // tagNames.
        adapter.setOnItemClickListener((position, info) -> this.onBusinessItemClick(items, adapter, position, info));
    }

    private void setupViews(View view, String title, ProfilePresenter presenter) {
        TextView titleView = view.findViewById(R.id.tvTagTitle);
        LinearLayout ywTagLayout = view.findViewById(R.id.llYWTag);
        this.editLayout = view.findViewById(R.id.llSKDEdit);
        this.tagEditText = view.findViewById(R.id.withEditText);
        RelativeLayout skdTagLayout = view.findViewById(R.id.rlSKDTag);
        TextView sureView = view.findViewById(R.id.tvTagSure);
        titleView.setText(title);
        // Only the chosen mode's list view is looked up, so in business mode skdTagList stays null
        // and otherwise ywTagList does. setupSkdList and addBusinessTagGroup therefore each work
        // in one mode only.
        if (title.contains("业务标签")) {
            ywTagLayout.setVisibility(View.VISIBLE);
            skdTagLayout.setVisibility(View.GONE);
            this.initBusinessTags(view);
        } else {
            ywTagLayout.setVisibility(View.GONE);
            skdTagLayout.setVisibility(View.VISIBLE);
            this.initSkdTags(view);
        }

        sureView.setOnClickListener(clicked -> this.onConfirmClick(title, clicked));
        view.findViewById(R.id.ivClose).setOnClickListener(this::dismissDialog);
    }

    private void initBusinessTags(View view) {
        NiceSpinner spinner = view.findViewById(R.id.spinner);
        this.ywTagList = view.findViewById(R.id.rvYWTag);
        TypeListInfo typeListInfo = UserRepository.getInstance().getTypeListInfo();
        // Needs a non-empty type list; the first type counts as selected until the user picks
        // another.
        this.selectedType = typeListInfo.items.get(0).type;
        // Both the dropdown rows and the selected text show the type's name.
        SpinnerTextFormatter<TypeInfo> formatter = typeInfo -> new SpannableString(typeInfo.name);
        spinner.setSpinnerTextFormatter(formatter);
        spinner.setSelectedTextFormatter(formatter);
        spinner.attachDataSource(typeListInfo.items);
        spinner.setOnSpinnerItemSelectedListener((parent, itemView, position, id) -> this.onSpinnerItemSelected(parent, itemView, position, id));
    }

    private void onBusinessItemClick(List items, TagAdapter adapter, int position, BusinessList.BusinessInfo info) {
        // The "自定义" entry and the regular tags exclude each other. Checking 自定义 unchecks every
        // item whose type is not 9999 and shows the text field. Any other click unchecks type-9999
        // items and hides the field. For example, with A and B checked, checking 自定义 clears A and
        // B.
        if (info.name.equals("自定义") && info.isChecked) {
            this.editLayout.setVisibility(View.VISIBLE);
            for (Object item : items) {
                if (((BusinessList.BusinessInfo) item).type != 9999) {
                    ((BusinessList.BusinessInfo) item).isChecked = false;
                }
            }

            this.customTagChecked = true;
        } else {
            this.editLayout.setVisibility(View.GONE);
            for (Object item : items) {
                if (((BusinessList.BusinessInfo) item).type == 9999) {
                    ((BusinessList.BusinessInfo) item).isChecked = false;
                }
            }

            this.customTagChecked = false;
        }

        // Redraws every item because the loops above changed items other than the clicked one,
        // then recomputes the selection that tagNames is copied from.
        adapter.notifyDataSetChanged();
        adapter.rebuildSelection();

        this.tagNames.clear();
        for (BusinessList.BusinessInfo selected : adapter.selectedItems) {
            this.tagNames.add(selected.name);
        }
    }

    /**
     * With no listener set nothing is posted, but the dialog still dismisses.
     */
    private void onConfirmClick(String title, View view) {
        if (this.listener != null) {
            if (title.contains("业务标签")) {
                EventBus.getDefault().post(new EditCarEvent(1, this.businessTags, null));
            } else {
                // Empty custom text shows a toast and returns before dismiss, so the dialog stays
                // open for correction.
                if (this.customTagChecked) {
                    String customTag = this.tagEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(customTag)) {
                        // Makes room for the custom name as the third entry: [A, B, C] loses C and
                        // becomes [A, B, custom].
                        if (this.tagNames.size() > 2) {
                            this.tagNames.remove(2);
                        }

                        BusinessList.BusinessInfo customInfo = new BusinessList.BusinessInfo();
                        customInfo.name = customTag;
                        this.tagNames.add(customTag);
                    } else {
                        ToastUtil.showAppToast("请输入标签！");
                        return;
                    }
                }

                EventBus.getDefault().post(new EditCarEvent(2, null, this.tagNames));
            }
        }

        this.dismiss();
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
        // One the system makes again after a restart has lost its caller's data and listener, so it
        // closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_tag, container, false);
        this.setupViews(view, this.title, this.presenter);
        return view;
    }

    /**
     * Shows one type's tags in a free-toggle adapter and caches the group under selectedType
     * unless a group for that type is already cached. In that case it returns before the click
     * listener is set, and the adapter keeps none.
     */
    public void addBusinessTagGroup(List<BusinessList.BusinessInfo> items) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.ywTagList.getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        this.ywTagList.setLayoutManager(layoutManager);
        this.ywTagList.setClipToPadding(false);
        TagAdapter adapter = new TagAdapter(this.ywTagList.getContext(), items, null, 1);
        this.ywTagList.setAdapter(adapter);
        SelectTagDialog.BusinessTagInfo tagInfo = new SelectTagDialog.BusinessTagInfo();
        tagInfo.type = this.selectedType;
        // adapter.items is the list passed in, so later toggles change the cached entry as well.
        tagInfo.items = adapter.items;
        if (this.businessTags.size() > 0) {
            int index;
            for (index = 0; index < this.businessTags.size(); ++index) {
                if (this.businessTags.get(index).type == this.selectedType) {
                    return;
                }
            }

            this.businessTags.add(tagInfo);
        } else {
            this.businessTags.add(tagInfo);
        }

        adapter.setOnItemClickListener((position, info) -> {
        });
    }

    public interface TagSelectListener {
    }

    /**
     * Mode 1 toggles tags freely. Any other mode (2 here) caps the selection at three, fixed items
     * included, and handles the type-9999 custom entry.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        List<BusinessList.BusinessInfo> items;
        List<BusinessList.BusinessInfo> fixedItems;
        int mode;
        OnItemClickListener itemClickListener;
        List<BusinessList.BusinessInfo> selectedItems = new ArrayList<>();

        public TagAdapter(Context context, List<BusinessList.BusinessInfo> items, List<BusinessList.BusinessInfo> fixedItems, int mode) {
            super();
            this.fixedItems = fixedItems;
            this.mode = mode;
            this.items = items;
        }

        /**
         * fixedItems are added first and must be non-null. Items of type 9999 are left out, so the
         * custom entry never counts toward the limit.
         */
        void rebuildSelection() {
            this.selectedItems.clear();
            this.selectedItems.addAll(this.fixedItems);
            for (BusinessList.BusinessInfo item : this.items) {
                if (item.isChecked && item.type != 9999) {
                    this.selectedItems.add(item);
                }
            }
        }

        private void onItemClick(BusinessList.BusinessInfo info, TagViewHolder holder, int position, View view) {
            if (this.mode == 1) {
                info.isChecked ^= true;
                this.updateItemStyle(holder, info);
            } else {
                info.isChecked ^= true;
                this.updateItemStyle(holder, info);
                this.rebuildSelection();

                // at most 3 tags may be selected
                if (this.selectedItems.size() > 3) {
                    // If the limit is passed after a custom-entry click, the selection is cleared
                    // and the custom entry stays checked. After checking a regular tag, the toggle
                    // is undone, a toast shows and the listener is skipped. For example, one fixed
                    // item plus two checked tags makes 3, so checking a fourth makes 4 and is
                    // reverted.
                    if (info.type == 9999) {
                        this.selectedItems.clear();
                        info.isChecked = true;
                        this.updateItemStyle(holder, info);
                    } else if (info.isChecked) {
                        info.isChecked = false;
                        this.updateItemStyle(holder, info);
                        ToastUtil.showAppToast("最多只能选择3个标签！");
                        return;
                    }
                }
            }

            // Reached on every mode-1 click and on mode-2 clicks not reverted above, unchecking
            // ones included.
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClicked(position, info);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(SelectTagDialog.TagAdapter.TagViewHolder holder, int position) {
            BusinessList.BusinessInfo info = this.items.get(position);
            holder.nameView.setText(info.name);
            this.updateItemStyle(holder, info);
            holder.itemView.setOnClickListener(view -> this.onItemClick(info, holder, position, view));
        }

        @Override
        public TagAdapter.TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagAdapter.TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business, parent, false));
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void updateItemStyle(TagAdapter.TagViewHolder holder, BusinessList.BusinessInfo info) {
            if (info.isChecked) {
                holder.nameView.setBackgroundResource(R.drawable.btn_login_login);
                // -1 as an ARGB int is opaque white.
                holder.nameView.setTextColor(-1);
            } else {
                TextView nameView = holder.nameView;
                nameView.setBackgroundResource(R.drawable.shape_border_gray_circle);
                nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.main_black_color));
            }
        }

        public static class TagViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public TagViewHolder(View itemView) {
                super(itemView);
                this.nameView = itemView.findViewById(R.id.tvName);
            }
        }

        public interface OnItemClickListener {
            void onItemClicked(int position, BusinessList.BusinessInfo info);
        }
    }

    /**
     * One cached group: the type key and the item list with its checked states.
     */
    public static class BusinessTagInfo extends SerialBase {
        public List<BusinessList.BusinessInfo> items;
        public int type;
    }
}
