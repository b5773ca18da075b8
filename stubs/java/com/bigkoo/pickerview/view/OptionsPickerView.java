// Stand-in for Android-PickerView's OptionsPickerView (not served): one to three linked wheels; the second shows
// options2.get(first), the third options3.get(first).get(second); submit reports the three positions.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel1, wheel2, wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnItemSelectedListener(i -> link(0));
        wheel2.setOnItemSelectedListener(i -> link(1));
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        wheel1.setCurrentItem(0);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        link(0);
    }

    /** Refills the wheels below the one that moved, starting them at their first item. */
    private void link(int moved) {
        int i1 = wheel1.getCurrentItem();
        if (moved == 0 && options2 != null && i1 < options2.size()) {
            wheel2.setAdapter(new ArrayWheelAdapter<>(options2.get(i1)));
            // The second wheel always restarts at its first item here; the library by default
            // keeps its position, moved back to the new list's last item when that list is
            // shorter.
            wheel2.setCurrentItem(0);
        }
        if (options3 != null && i1 < options3.size() && wheel2.getCurrentItem() < options3.get(i1).size()) {
            wheel3.setAdapter(new ArrayWheelAdapter<>(options3.get(i1).get(wheel2.getCurrentItem())));
            wheel3.setCurrentItem(0);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    options2 == null ? 0 : wheel2.getCurrentItem(), options3 == null ? 0 : wheel3.getCurrentItem(), v);
        }
    }
}
