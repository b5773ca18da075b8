/*
 * Type with no fields of its own, built on SerialBase.
 */
package com.pelrirex.toursales.ui.market;

import api.base.SerialBase;

public class MainQuoTeInfo extends SerialBase {
}
