/*
 * Declares an empty SerialBase subclass that adds no fields or methods.
 */
package com.pelrirex.toursales.ui.distribution.view;

import api.base.SerialBase;

public class AppX5Event extends SerialBase {

}
