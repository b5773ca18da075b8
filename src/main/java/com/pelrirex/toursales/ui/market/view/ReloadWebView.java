package com.pelrirex.toursales.ui.market.view;

import api.base.SerialBase;

/**
 * @category 重新加载web页面
 */
public class ReloadWebView extends SerialBase {
}
