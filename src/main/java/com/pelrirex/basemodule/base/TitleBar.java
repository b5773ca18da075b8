/*
 * Inflates a title-bar layout into a container, replacing whatever the container held, and looks
 * up optional left, title, right and search views by fixed ids. Click handlers are attached once
 * and forward to replaceable listener fields. Every setter does nothing when the layout lacks its
 * view.
 */
package com.pelrirex.basemodule.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrirex.basemodule.ViewIds;

public class TitleBar {
    private View leftView;
    private View titleView;
    private EditText searchInput;
    public View rightView;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener titleClickListener;
    private View.OnClickListener rightClickListener;

    public TitleBar(Context context, ViewGroup viewGroup, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so the root's own layout params are dropped. The
        // explicit MATCH_PARENT params below replace them.
        ViewGroup root = (ViewGroup) inflater.inflate(layoutId, null);
        viewGroup.removeAllViews();
        viewGroup.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews(root);
    }

    private void bindViews(View root) {
        // A lookup returns null when the layout has no view with that id, which is why each use
        // below checks for null.
        leftView = root.findViewById(ViewIds.titleBarLeft);
        rightView = root.findViewById(ViewIds.titleBarRight);
        titleView = root.findViewById(ViewIds.titleBarTitle);
        searchInput = root.findViewById(ViewIds.titleBarSearch);
        if (leftView != null) {
            // The wrapper reads leftClickListener at click time. setLeftClickListener therefore
            // works before or after construction, and null turns the click into a no-op.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    }
                }
            });
        }
        if (rightView != null) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    }
                }
            });
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) {
                        titleClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public View getRightView() {
        return rightView;
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setLeftVisible(boolean isVisible) {
        if (leftView != null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            leftView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setLeftClickListener(View.OnClickListener clickListener) {
        leftClickListener = clickListener;
    }

    public void setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setTitleDrawableRight(int resId) {
        // Resource id 0 removes the end drawable, because 0 means no drawable for this call.
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) titleView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    public void setTitle(String title) {
        // Null or blank input keeps the previous title. For example, "  " trims to empty and
        // returns early.
        if (title == null || title.trim().equals("")) {
            return;
        }
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    /**
     * Takes a color resource id, not a color value. An id that does not resolve makes getColor
     * throw Resources.NotFoundException.
     */
    public void setTitleColor(int colorRes) {
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) titleView).setTextColor(titleView.getResources().getColor(colorRes));
        }
    }

    public void setTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRightText(String text) {
        // Uses the same blank check as setTitle. The text is applied only when the right view is a
        // TextView.
        if (text == null || text.trim().equals("")) {
            return;
        }
        if (rightView != null && rightView instanceof TextView) {
            ((TextView) rightView).setText(text);
        }
    }
}
