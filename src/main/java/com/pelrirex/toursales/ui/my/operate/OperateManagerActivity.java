/*
 * Lists the certification categories awaiting review with their counts, and opens SearchActivity
 * for the category tapped. init asks the presenter for the list and idAuthManageListSuc binds it
 * into a new IdAuthAdapter. A tap on a row passes that row's IdAuth under the ID_AUTH key.
 * reloadPage repeats the request whenever a SearchInfo event arrives, which AuditMsgActivity posts
 * when a review run ends, so the counts here are refreshed.
 */
package com.pelrirex.toursales.ui.my.operate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.IdAuthManageList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OperateManagerActivity extends WithTokenBaseTitleBarActivity<IdAuthManagePresenter> implements IdAuthManageListView {
    private RecyclerView recyclerView;
    private IdAuthAdapter adapter;

    @Override
    public IdAuthManagePresenter getPresenter() {
        return new IdAuthManagePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_operate_manager;
    }

    @Override
    public void init() {
        recyclerView = (RecyclerView) findView(R.id.rvOperateManager);
        // The result of this request arrives in idAuthManageListSuc.
        presenter.loadIdAuthManageList();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("运营管理");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void idAuthManageListSuc(IdAuthManageList data) {
        // Runs on every reload, so the layout manager and the adapter are replaced each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // The divider is added only on the first load; adding one on each reload would stack
        // dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 20, getResources().getColor(R.color.base_bg)));
        }
        //设置Adapter
        adapter = new IdAuthAdapter(data.items);
        recyclerView.setAdapter(adapter);
        adapter.setOnAuthClickListener(new IdAuthAdapter.OnAuthClickListener() {
            @Override
            public void onClick2(IdAuthManageList.IdAuth auth) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ID_AUTH",auth);
                NavigationUtil.startActivityWithBundle(OperateManagerActivity.this,SearchActivity.class,bundle);
            }
        });
    }

    @Subscribe
    public void reloadPage(SearchInfo info){
        if (info != null){
            presenter.loadIdAuthManageList();
        }
    }

    /**
     * Binds each IdAuth into a row with its count, its title, and an icon and colors that depend
     * on its type. Row taps are reported through OnAuthClickListener.
     */
    public static class IdAuthAdapter extends RecyclerView.Adapter<IdAuthAdapter.IdAuthViewHolder> {
        List<IdAuthManageList.IdAuth> items;
        OnAuthClickListener listener;

        public class IdAuthViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            View dot1;
            View dot2;
            View dot3;
            View statusLine;
            TextView numText;
            TextView nameText;
            RelativeLayout itemLayout;

            public IdAuthViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivCertifiedOperate);
                dot1 = itemView.findViewById(R.id.vco1);
                dot2 = itemView.findViewById(R.id.vco2);
                dot3 = itemView.findViewById(R.id.vco3);
                statusLine = itemView.findViewById(R.id.vco4);

                numText = itemView.findViewById(R.id.tvCertifiedOperateNum);
                nameText = itemView.findViewById(R.id.tvCertifiedOperateName);
                itemLayout = itemView.findViewById(R.id.rlCertifiedOperate);
            }
        }

        IdAuthAdapter(List<IdAuthManageList.IdAuth> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(IdAuthViewHolder holder,
                                     int position) {
            IdAuthManageList.IdAuth item = items.get(position);
            holder.numText.setText(String.valueOf(item.check_num));
            holder.nameText.setText(item.title);
            // 按认证类型设置图标和颜色
            if (item.type == 4) {
                holder.icon.setImageResource(R.drawable.ic_verified_operate);
                holder.dot1.setBackgroundResource(R.drawable.shape_e1efe3);
                holder.dot2.setBackgroundResource(R.drawable.shape_e1efe3);
                holder.dot3.setBackgroundResource(R.drawable.shape_e1efe3);
                holder.statusLine.setBackgroundColor(holder.statusLine.getResources().getColor(R.color.colorPrimary));
            } else if (item.type == 1) {
                holder.icon.setImageResource(R.drawable.ic_job_certification_operate);
                holder.dot1.setBackgroundResource(R.drawable.shape_e1eaef);
                holder.dot2.setBackgroundResource(R.drawable.shape_e1eaef);
                holder.dot3.setBackgroundResource(R.drawable.shape_e1eaef);
                holder.statusLine.setBackgroundColor(holder.statusLine.getResources().getColor(R.color.color_2476c8));
            } else if (item.type == 3) {
                holder.icon.setImageResource(R.drawable.ic_unit_certification_operate);
                holder.dot1.setBackgroundResource(R.drawable.shape_f5eae0);
                holder.dot2.setBackgroundResource(R.drawable.shape_f5eae0);
                holder.dot3.setBackgroundResource(R.drawable.shape_f5eae0);
                holder.statusLine.setBackgroundColor(holder.statusLine.getResources().getColor(R.color.color_f98605));
            }
            // The click captures the item of this row; while no listener is set, taps are ignored.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick2(item);
                    }
                }
            });

        }

        @Override
        public IdAuthViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_certification_unit, null);
            return new IdAuthViewHolder(view);
        }

        public void setOnAuthClickListener(OnAuthClickListener listener) {
            this.listener = listener;
        }

        /**
         * onClick2 receives the IdAuth of the tapped row.
         */
        interface OnAuthClickListener {
            void onClick2(IdAuthManageList.IdAuth auth);
        }
    }
}
