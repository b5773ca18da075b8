/*
 * Supplies the task pager with one TaskListFragment per page, each built from the items of the
 * matching task entry.
 */
package com.pelrirex.toursales.ui.task.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.toursales.ui.task.TaskListFragment;

import java.util.List;

public class TaskPagerAdapter extends FragmentStateAdapter {

    List<MultiCurrencyTaskInfo.MultiTask> tasks;
    public TaskPagerAdapter(FragmentActivity fragmentActivity, List<MultiCurrencyTaskInfo.MultiTask> tasks) {
        super(fragmentActivity);
        this.tasks = tasks;
    }

    @Override
    public Fragment createFragment(int position) {
        return new TaskListFragment(tasks.get(position).items);
    }

    @Override
    public int getItemCount() {
        // Fixed at three pages, one per tab; createFragment reads tasks by position, so the list
        // needs at least three entries.
        return 3;
    }
}
