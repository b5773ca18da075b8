/*
 * A RadioGroup that also keeps single selection among radio buttons nested one level deep inside
 * LinearLayout children. When a LinearLayout is added, each RadioButton already inside it gets a
 * touch listener. On release, that listener checks the button, unchecks every other button in the
 * group and tells the stored listener. The listener is kept in this class and never passed to
 * RadioGroup, so it fires only for these nested buttons.
 */
package com.pelrirex.basemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 支持LinearLayout中嵌套RadioButton的RadioGroup
 */

public class MoreRCRadioGroup extends RadioGroup {
    private OnCheckedChangeListener changeListener;

    public MoreRCRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void selectButton(RadioButton radioButton){
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child instanceof RadioButton) {
                // Leaves the given button as it is, since the caller checks it; buttons nested
                // deeper than one LinearLayout are not reached.
                if (child != radioButton) {
                    ((RadioButton) child).setChecked(false);
                }
            }else if(child instanceof LinearLayout){
                LinearLayout linearLayout = (LinearLayout) child;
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
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only buttons present when the LinearLayout is added get the listener; buttons added to
        // it later do not.
        if (child instanceof LinearLayout){
            final LinearLayout linearLayout = (LinearLayout)child;
            int count = linearLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = linearLayout.getChildAt(i);
                if (childAt instanceof RadioButton) {
                    final RadioButton radioButton = (RadioButton) childAt;
                    radioButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                                // Every event is consumed, so the button's own click handling
                                // never runs and only ACTION_UP changes the selection.
                                return true;
                            }
                            radioButton.setChecked(true);
                            selectButton(radioButton);
                            if(changeListener!=null){
                                // Called on each release, even when the button was already
                                // checked.
                                changeListener.onCheckedChanged(MoreRCRadioGroup.this,radioButton.getId());
                            }
                            return true;
                        }
                    });

                }
            }
        }
        super.addView(child, index, params);
    }
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Not passed to super, so RadioGroup's own checked-change callback stays unset.
        changeListener = listener;
    }
}
