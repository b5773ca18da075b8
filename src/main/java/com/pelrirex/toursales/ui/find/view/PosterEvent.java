/*
 * Serializable class with no fields of its own; instances carry only their type.
 */
package com.pelrirex.toursales.ui.find.view;

import api.base.SerialBase;

public class PosterEvent extends SerialBase {
}
