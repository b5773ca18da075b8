/*
 * Styles hashtag text: getPattern supplies the regex that the inherited matching methods search
 * with, and toSpannable colors a whole matched piece in one fixed foreground color.
 */
package com.pelrirex.toursales.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class HashtagHighlightRule extends RegexHighlightRule {

    @Override
    public String format(String text) {
        return String.format("%s", text);
    }

    @Override
    public SpannableString toSpannable(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text gives an empty string with no span.
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(text);
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the span take the color, but
        // not text inserted at its end.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#567895")), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public String getPattern() {
        // A '#', one or more non-'#' characters, then a closing '#': "#a##b#" yields "#a#" and
        // "#b#", while "##" matches nothing.
        return "#[^#]+#";
    }
}
