// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind:wheelview, not served): an item's wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
