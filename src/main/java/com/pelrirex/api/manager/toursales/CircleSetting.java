/*
 * Holds one int setting, join_amount.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class CircleSetting extends SerialBase {

	public int join_amount;
}
