/*
 * Supplies card views by page position, the page count and a base elevation to
 * CardPageChangeListener.
 */
package com.pelrirex.toursales.ui.tongye.cards;

import androidx.cardview.widget.CardView;

public interface CardSource {

    float getElevation();

    CardView getCardView(int position);

    int getCount();
}
