/*
 * Empty type extending SerialBase; it adds no fields or methods.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import api.base.SerialBase;

public class ClosePage extends SerialBase {
}
