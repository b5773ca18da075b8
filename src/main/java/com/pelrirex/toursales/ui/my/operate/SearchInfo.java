/*
 * Empty SerialBase subclass used as the event that SearchActivity.reloadPage receives.
 */
package com.pelrirex.toursales.ui.my.operate;

import api.base.SerialBase;

public class SearchInfo extends SerialBase {
}
