/*
 * Holds a list of RecommendedPage.RecCircleItem entries.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class CircleRandomRecommend extends SerialBase {
	public List<RecommendedPage.RecCircleItem> items;
}
