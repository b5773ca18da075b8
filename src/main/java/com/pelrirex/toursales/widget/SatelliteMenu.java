/*
 * A horizontal row where one main button shows or hides a set of menu icons. The inner Builder
 * collects the drawables and the listener, and build() fills the outer layout: the menu icons
 * first, the main button last, with all icons hidden. Opening and closing only switch the icons'
 * visibility, and the open flag remembers the state for the main button's toggle.
 */
package com.pelrirex.toursales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button that opens and closes a row of menu icons beside it. Set up through
 * getmBuilder()...build(); tapping an icon closes the menu and reports the icon's index.
 */
public class SatelliteMenu extends LinearLayout {
    private final Builder mBuilder = new Builder();
    private final List<View> menuViews = new ArrayList<>();
    private boolean open;

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Returns the same Builder every time, so values set for an earlier build stay unless they are
     * set again.
     */
    public Builder getmBuilder() {
        return mBuilder;
    }

    private void setOpen(boolean open) {
        this.open = open;
        for (View view : menuViews) {
            // Uses GONE rather than INVISIBLE, so a closed menu takes no space in the row.
            view.setVisibility(open ? VISIBLE : GONE);
        }
    }

    public interface OnMenuItemClickListener {
        void onClick(View view, int position);
    }

    public class Builder {
        private int mainDrawable;
        private List<Integer> menuDrawables = new ArrayList<>();
        private OnMenuItemClickListener listener;

        public Builder setMainDrawable(int mainDrawable) {
            this.mainDrawable = mainDrawable;
            return this;
        }

        public Builder setMenuDrawables(List<Integer> menuDrawables) {
            // The caller's list is kept, not copied, and it is read only when build() runs.
            this.menuDrawables = menuDrawables;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Replaces any views of an earlier build, so a recycled row can be built again.
         */
        public void build() {
            removeAllViews();
            menuViews.clear();
            for (int i = 0; i < menuDrawables.size(); i++) {
                // A final copy of i for the click listener, so each icon reports its own index in
                // menuDrawables.
                final int position = i;
                ImageView item = new ImageView(getContext());
                item.setImageResource(menuDrawables.get(i));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOpen(false);
                        // listener is read at click time, so a listener set after build() still
                        // takes effect.
                        if (listener != null) {
                            listener.onClick(v, position);
                        }
                    }
                });
                menuViews.add(item);
                addView(item);
            }
            ImageView main = new ImageView(getContext());
            main.setImageResource(mainDrawable);
            main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(!open);
                }
            });
            addView(main);
            setOpen(false);
        }
    }
}
