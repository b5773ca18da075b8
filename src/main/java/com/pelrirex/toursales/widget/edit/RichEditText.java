package com.pelrirex.toursales.widget.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that holds a topic written as "#title#", highlighted by the HighlightManager rules.
 */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the topic at the start of the text in place of the one already there; an empty title
     * only removes the old topic.
     */
    public void setTopic(String title, HighlightRule rule) {
        String text = getText() == null ? "" : getText().toString();
        rule.setText(text);
        String oldTopic = rule.getFirstMatch();
        if (!TextUtils.isEmpty(oldTopic) && text.startsWith(oldTopic)) {
            text = text.substring(oldTopic.length());
        }
        String topic = TextUtils.isEmpty(title) ? "" : rule.format("#" + title + "#");
        setText(HighlightManager.getInstance().highlight(getContext(), topic + text));
        setSelection(length());
    }

    /**
     * Inserts the topic at the cursor, or at the start when there is none.
     */
    public void insertTopic(String title, HighlightRule rule) {
        Editable editable = getText();
        String topic = rule.format("#" + title + "#");
        editable.insert(Math.max(getSelectionStart(), 0), HighlightManager.getInstance().highlight(getContext(), topic));
    }
}
