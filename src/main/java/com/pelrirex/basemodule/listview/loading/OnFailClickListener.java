package com.pelrirex.basemodule.listview.loading;

/**
 * des: 页面加载失败点击监听器
 */
@SuppressWarnings("WeakerAccess")
public interface OnFailClickListener {
}
