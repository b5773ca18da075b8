/*
 * Provides regex matching over text cached by setText, leaving format, toSpannable and getPattern
 * to subclasses. Each query compiles getPattern() again and scans from the start of the cached
 * text. Null or empty text gives -1, "" or false.
 */
package com.pelrirex.toursales.widget.edit;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则模式 高亮 规则， 提供基本的模式匹配算法
 **/
public abstract class RegexHighlightRule implements HighlightRule {
    private String text;

    @Override
    public int getFirstIndex() {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        String firstMatch = getFirstMatch();
        if (TextUtils.isEmpty(firstMatch)) {
            return -1;
        }
        // The position comes from searching for the matched string, not from the matcher.
        return text.indexOf(firstMatch);
    }

    @Override
    public String getLastMatch() {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        Pattern pattern = Pattern.compile(getPattern());
        Matcher matcher = pattern.matcher(text);

        String matchStr = "";
        // find() steps through non-overlapping matches from left to right, so the loop ends
        // holding the last one.
        while (matcher.find()) {
            matchStr = matcher.group(); // 获取匹配的文本
        }
        return matchStr;
    }

    @Override
    public int getLastIndex() {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }

        // With no match this returns -1 early; otherwise the loop keeps the start of the final
        // match, e.g. 4 for "#a# #b#".
        String lastMatch = getLastMatch();
        if (TextUtils.isEmpty(lastMatch)) {
            return -1;
        }

        Matcher matcher = Pattern.compile(getPattern()).matcher(text);
        int index = -1;
        while (matcher.find()) {
            index = matcher.start();
        }
        return index;
    }

    @Override
    public boolean hasMatch() {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        Pattern pattern = Pattern.compile(getPattern());
        Matcher matcher = pattern.matcher(text);

        return matcher.find();
    }

    @Override
    public String getFirstMatch() {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        Pattern pattern = Pattern.compile(getPattern());
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}
