/*
 * items holds a single RecommendedPage.RecFxProduct object, not a list.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class FxProducts extends SerialBase {

    public RecommendedPage.RecFxProduct items;

}
