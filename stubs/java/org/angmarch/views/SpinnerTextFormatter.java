// Stand-in for NiceSpinner's SpinnerTextFormatter (angmarch, not served): the text an item shows.
package org.angmarch.views;

import android.text.Spannable;

public interface SpinnerTextFormatter<T> {
    Spannable format(T item);
}
