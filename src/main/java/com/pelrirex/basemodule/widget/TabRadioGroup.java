/*
 * A RadioGroup that keeps single selection among radio buttons placed inside RelativeLayout
 * children, one level deep. addView gives each RadioButton already in an added RelativeLayout a
 * touch listener. On release, that listener checks the button, unchecks all other direct and
 * nested buttons through selectButton, and notifies the listener stored here, which RadioGroup
 * itself never receives.
 */
package com.pelrirex.basemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * 支持RelativeLayout中嵌套RadioButton的RadioGroup
 */

public class TabRadioGroup extends RadioGroup {
    private OnCheckedChangeListener changeListener;

    public TabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Buttons added to the RelativeLayout after this call get no listener.
        if (child instanceof RelativeLayout){
            final RelativeLayout linearLayout = (RelativeLayout)child;
            int count = linearLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = linearLayout.getChildAt(i);
                if (childAt instanceof RadioButton) {
                    final RadioButton radioButton = (RadioButton) childAt;
                    radioButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only a release selects; true is returned for every event, so the
                            // button never handles the touch itself, not even its normal click.
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                radioButton.setChecked(true);
                                selectButton(radioButton);
                                if(changeListener!=null){
                                    // Reported on every release, including a tap on the button
                                    // that is already checked.
                                    changeListener.onCheckedChanged(TabRadioGroup.this,radioButton.getId());
                                }
                            }
                            return true;
                        }
                    });

                }
            }
        }
        super.addView(child, index, params);
    }
    /**
     * Public, so callers can clear the other buttons themselves; it does not check radioButton and
     * looks no deeper than one RelativeLayout.
     */
    public void selectButton(RadioButton radioButton){
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child instanceof RadioButton) {
                if (child != radioButton) {
                    ((RadioButton) child).setChecked(false);
                }
            }else if(child instanceof RelativeLayout){
                RelativeLayout linearLayout = (RelativeLayout) child;
                int count = linearLayout.getChildCount();
                for (int j = 0; j < count; j++) {
                    View childAt = linearLayout.getChildAt(j);
                    if (childAt instanceof RadioButton) {
                        RadioButton mRadioButton= (RadioButton) childAt;
                        if (mRadioButton != radioButton) {
                            mRadioButton.setChecked(false);
                        }
                    }
                }
            }
        }
    }
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Stored only and never given to super, so direct RadioButton children change state
        // without this listener being called.
        changeListener = listener;
    }
}
