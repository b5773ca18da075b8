/*
 * Splits text into plain and styled pieces using rules held by one shared instance. highlight asks
 * findFirstMatch for the earliest match among all rules, copies the text before it, styles the
 * match with buildSpannable and repeats on the rest. Every query first calls setText on each rule,
 * so the rules keep the text of the last call, and overlapping calls would overwrite one another's
 * text.
 */
package com.pelrirex.toursales.widget.edit;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高亮 管理类
 */
public class HighlightManager {
    /**
     * The order of addRule sets priority: buildSpannable uses the first rule that matches, and the
     * find methods give ties to the earlier rule.
     */
    private final List<HighlightRule> rules = new ArrayList<>();
    private static HighlightManager instance;

    private HighlightManager() {
    }

    /**
     * The piece passed in is already a match, so the first rule that matches styles the whole
     * piece; a piece no rule matches stays plain.
     */
    private SpannableString buildSpannable(Context context, String text) {
        for (HighlightRule rule : rules) {
            rule.setText(text);
            if (rule.hasMatch()) {
                return rule.toSpannable(context, text);
            }
        }
        return new SpannableString(text);
    }

    public static HighlightManager getInstance() {
        if (instance == null) {
            synchronized (HighlightManager.class) {
                if (instance == null) {
                    instance = new HighlightManager();
                }
            }
        }
        return instance;
    }

    public boolean containsHighlight(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (HighlightRule rule : rules) {
            rule.setText(text);
            if (rule.hasMatch()) {
                return true;
            }
        }
        return false;
    }

    public String findFirstMatch(String text) {
        int minIndex = Integer.MAX_VALUE;
        HighlightRule targetRule = null;
        for (HighlightRule rule : rules) {
            rule.setText(text);
            int firstIndex = rule.getFirstIndex();
            // Strict < keeps the earlier rule when two matches start at the same position.
            if (firstIndex < minIndex && firstIndex != -1) { // 找到最近匹配的那个
                minIndex = firstIndex;
                targetRule = rule;
            }
        }

        return targetRule == null ? "" : targetRule.getFirstMatch();
    }


    public String findLastMatch(String text) {
        int maxIndex = -1;
        HighlightRule targetRule = null;
        for (HighlightRule rule : rules) {
            rule.setText(text);
            int lastIndex = rule.getLastIndex();
            // A rule with no match reports -1 and never beats the starting maxIndex, so the rule
            // whose last match starts latest wins.
            if (lastIndex > maxIndex) {
                maxIndex = lastIndex;
                targetRule = rule;
            }
        }
        return targetRule == null ? "" : targetRule.getLastMatch();
    }

    /**
     * 转换高亮文本
     *
     * @param context 上下文，着色则需要
     * @param text    文本
     * @return 转换后的高亮文本
     */
    public SpannableStringBuilder highlight(Context context, String text) {
        if (!getInstance().containsHighlight(text)) {
            return new SpannableStringBuilder(text);
        }

        String targetStr = findFirstMatch(text);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Example: "hi #a# and #b#" appends "hi " and a styled "#a#", then works on " and #b#",
        // appending " and " and a styled "#b#"; the empty remainder gives "" and ends the loop.
        while (!TextUtils.isEmpty(targetStr)) {
            int index = text.indexOf(targetStr);
            builder.append(text.substring(0, index));
            builder.append(buildSpannable(context, targetStr));
            text = text.substring(index + targetStr.length());
            targetStr = findFirstMatch(text);
        }
        builder.append(text);
        return builder;
    }

    public void addRule(HighlightRule rule) {
        rules.add(rule);
    }

}
