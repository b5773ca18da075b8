/*
 * Scales and raises the two cards involved in a ViewPager swipe, reading card views, page count
 * and base elevation from a CardSource. The constructor registers the listener on the pager.
 * setActive switches an enlarged mode that animates the current card to 1.1x or back to 1.0x.
 * While enlarged, onPageScrolled blends scale between the card being left and the card being
 * approached, and it blends elevation between them in either mode. The swipe direction comes from
 * comparing each offset with the one stored in lastOffset by the previous callback.
 */
package com.pelrirex.toursales.ui.tongye.cards;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardPageChangeListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * Whether enlarged mode is on; it gates the scale changes in onPageScrolled, while elevation
     * changes happen either way.
     */
    private boolean enlarged;
    private float lastOffset;
    private final CardSource cardSource;
    private final ViewPager viewPager;

    public CardPageChangeListener(ViewPager viewPager, CardSource cardSource) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        this.cardSource = cardSource;
    }

    /**
     * 设置当前卡片是否放大显示
     *
     * @param active 是否放大
     */
    public void setActive(boolean active) {
        // Animates only when the mode actually flips, so repeated calls with the same value start
        // no animation.
        if (enlarged && !active) {
            CardView cardView = cardSource.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1.0F);
                cardView.animate().scaleX(1.0F);
            }
        } else if (!enlarged && active) {
            CardView cardView = cardSource.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1.1F);
                cardView.animate().scaleX(1.1F);
            }
        }
        enlarged = active;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {
        float realCurrentOffset;
        int currentPos;
        int nextPos;

        float baseElevation = cardSource.getElevation();
        // The raise is seven times the base, so a fully focused card reaches eight times the base,
        // which matches the maximum elevation the adapter sets.
        float raisedElevation = baseElevation * 7F;
        // A shrinking offset means the swipe moves back toward position, so the roles swap: offset
        // 0.8 then 0.6 gives realCurrentOffset 0.4, current position+1, next position.
        if (lastOffset > offset) {
            realCurrentOffset = 1 - offset;
            currentPos = position + 1;
            nextPos = position;
        } else {
            realCurrentOffset = offset;
            currentPos = position;
            nextPos = position + 1;
        }
        // On the last page position+1 has no card, so the frame is skipped; getCardView would
        // otherwise index past the list.
        if (nextPos > cardSource.getCount() - 1 || currentPos > cardSource.getCount() - 1) {
            return;
        }
        CardView currentCard = cardSource.getCardView(currentPos);
        if (currentCard != null) {
            if (enlarged) {
                // With realCurrentOffset 0.25 the current card scales to 1.075 and the next card
                // to 1.025, so the pair always sums to 2.1.
                float scaleOffset = (float) ((1 - realCurrentOffset) * 0.1 + 1.0);
                currentCard.setScaleX(scaleOffset);
                currentCard.setScaleY(scaleOffset);
            }
            currentCard.setCardElevation(baseElevation + raisedElevation * (1 - realCurrentOffset));
        }
        CardView nextCard = cardSource.getCardView(nextPos);
        if (nextCard != null) {
            if (enlarged) {
                float scaleOffset = (float) (realCurrentOffset * 0.1 + 1.0);
                nextCard.setScaleX(scaleOffset);
                nextCard.setScaleY(scaleOffset);
            }
            nextCard.setCardElevation(baseElevation + raisedElevation * realCurrentOffset);
        }
        // Stored after the work so the next callback can tell the direction; early returns leave
        // it unchanged.
        lastOffset = offset;
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }
}
