package com.pelrirex.toursales.widget.edit;

import android.content.Context;
import android.text.SpannableString;

/**
 * 高亮 规则
 */
public interface HighlightRule {
    /**
     * 是否包含高亮
     *
     * @return 是否包含
     */
    boolean hasMatch();

    /**
     * 获取第一个匹配的文本
     *
     * @return 获取第一个匹配的文本
     */
    String getFirstMatch();

    String getLastMatch();

    /**
     * 获取第一个匹配的高亮序号
     *
     * @return 获取第一个匹配的高亮序号
     */
    int getFirstIndex();

    int getLastIndex();

    /**
     * 缓存文本
     *
     * @param text 文本
     */
    void setText(String text);

    /**
     * 格式化文本
     *
     * @param text 文本
     * @return 格式化后的文本
     */
    String format(String text);

    /**
     * 转换高亮文本
     *
     * @param context 上下文，着色则需要
     * @param text    文本
     * @return 转换后的高亮文本
     */
    SpannableString toSpannable(Context context, String text);

    /**
     * 返回该规则对应的正则模式
     *
     * @return 正则模式
     */
    String getPattern();
}
