// Stand-in for Android-PickerView's TimePickerView (not served): year / month / day / hour / minute / second wheels,
// shown as the type flags say, within the range given; submit reports the date, kept inside that range.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheel = new WheelView[6];
    private final Calendar start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : new Calendar.Builder().setDate(1900, 0, 1).build();
        end = options.endDate != null ? options.endDate : new Calendar.Builder().setDate(2100, 11, 31).build();
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        int[] from = {start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] to = {end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int f = 0; f < 6; f++) {
            // A null label shows none here; the library falls back to its unit labels from string
            // resources.
            wheel[f] = addWheel(options.labels[f]);
            // Every month and day of each year is offered here, and a date outside the range is
            // clamped only on submit; the library narrows these wheels in the start and end years.
            wheel[f].setAdapter(new ArrayWheelAdapter<>(range(from[f], to[f])));
            wheel[f].setVisibility(options.type[f] ? View.VISIBLE : View.GONE);
            int value = date.get(FIELDS[f]) + (f == 1 ? 1 : 0);
            wheel[f].setCurrentItem(Math.max(0, Math.min(value - from[f], to[f] - from[f])));
        }
        wheel[0].setOnItemSelectedListener(i -> fillDays());
        wheel[1].setOnItemSelectedListener(i -> fillDays());
        fillDays();
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    /** The day wheel holds as many days as the chosen month has. */
    private void fillDays() {
        Calendar c = new Calendar.Builder().setDate(start.get(Calendar.YEAR) + wheel[0].getCurrentItem(),
                wheel[1].getCurrentItem(), 1).build();
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheel[2].setAdapter(new ArrayWheelAdapter<>(range(1, days)));
        wheel[2].setCurrentItem(Math.min(wheel[2].getCurrentItem(), days - 1));
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(start.get(Calendar.YEAR) + wheel[0].getCurrentItem(), wheel[1].getCurrentItem(), wheel[2].getCurrentItem() + 1,
                wheel[3].getCurrentItem(), wheel[4].getCurrentItem(), wheel[5].getCurrentItem());
        Calendar picked = c.before(start) ? start : c.after(end) ? end : c;
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(picked.getTime(), v);
        }
    }
}
