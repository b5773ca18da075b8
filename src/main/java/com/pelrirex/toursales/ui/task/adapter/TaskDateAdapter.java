/*
 * Binds the sign-in dates into cells that show a label, a status icon and an optional double
 * badge. When a tap on the seventh cell lands on a date that allows continuing the sign-in, it is
 * passed to a listener. MultiTaskFragment builds a new adapter on each load and passes its
 * dialog-building method as the listener.
 */
package com.pelrirex.toursales.ui.task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class TaskDateAdapter extends RecyclerView.Adapter<TaskDateAdapter.DateViewHolder> {
    /**
     * Set after construction; while it is null, taps are ignored.
     */
    OnDateClickListener listener;
    List<MultiCurrencyTaskInfo.MultiDate> dates;
    public TaskDateAdapter(List<MultiCurrencyTaskInfo.MultiDate> dateList){
        this.dates = dateList;
    }

    private void onDateClick(MultiCurrencyTaskInfo.MultiDate date, View v){
        // Calls back only when a listener is set and the date's is_continue_sign_in is above 0.
        if(listener!=null && date.is_continue_sign_in>0){
            listener.onContinueSignIn();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of failing.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        MultiCurrencyTaskInfo.MultiDate date = dates.get(position);
        // Signed dates show the fixed signed label in grey with the signed icon; other dates show
        // their own title in dark text with the unsigned icon. Both branches set the text, colour
        // and icon, so a recycled holder carries nothing over.
        if(date.is_sign > 0){
            holder.titleView.setText("已签");
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_999));
            holder.headerView.setBackgroundResource(R.drawable.ic_multi_signed);
        }else{
            holder.titleView.setText(date.title);
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_333333));
            holder.headerView.setBackgroundResource(R.drawable.ic_multi_sign);
        }
        if(date.is_double > 0){
            holder.doubleLayout.setVisibility(View.VISIBLE);
            holder.doubleView.setText("2倍");
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so cells stay aligned whether
            // they are doubled or not.
            holder.doubleLayout.setVisibility(View.INVISIBLE);
        }
        // the seventh day shows the gift icon and is the only clickable one
        if(position == 6){
            // Overrides the signed styling above: the seventh cell always shows its title and the
            // gift icon, even once signed.
            holder.titleView.setText(date.title);
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_333333));
            holder.headerView.setBackgroundResource(R.drawable.ic_multi_liwu);
            holder.headerView.setOnClickListener(view -> {
                onDateClick(date, view);
            });
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.item_multi_currency_task_sub, parent, false);
        return new DateViewHolder(layout);
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView doubleView;
        ImageView headerView;
        LinearLayout doubleLayout;
        public DateViewHolder(View itemView){
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            doubleView = itemView.findViewById(R.id.tvIsDouble);
            headerView = itemView.findViewById(R.id.ivHeader);
            doubleLayout = itemView.findViewById(R.id.llIsDouble);

        }
    }

    public void setOnDateClickListener(OnDateClickListener listener){
        this.listener = listener;
    }

    /**
     * Takes no arguments; the fragment binds it to showSignInDialog.
     */
    public interface OnDateClickListener{
        void onContinueSignIn();
    }
}
