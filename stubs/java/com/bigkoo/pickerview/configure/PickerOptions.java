// Stand-in for Android-PickerView's PickerOptions (not served): the settings a builder hands to its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    /**
     * Button texts are fixed strings here; the library leaves them unset and shows its own string
     * resources when one is empty.
     */
    public String textContentTitle = "", textContentCancel = "取消", textContentConfirm = "确定";
    public int textColorTitle = 0xFF000000, textColorCancel = 0xFF057DFF, textColorConfirm = 0xFF057DFF;
    public int bgColorTitle = 0xFFF5F5F5, bgColorWheel = 0xFFFFFFFF, dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A, textSizeTitle = 18, textSizeSubmitCancel = 17, textSizeContent = 18;
    public int itemsVisibleCount = 9;
    public float lineSpacingMultiplier = 1.6f;
    public boolean cancelable = true, isCenterLabel = true, isAlphaGradient;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date, startDate, endDate;
    public String[] labels = new String[6];
}
