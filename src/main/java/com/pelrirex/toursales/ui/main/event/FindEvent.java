/*
 * Event type with no fields of its own, built on SerialBase.
 */
package com.pelrirex.toursales.ui.main.event;

import api.base.SerialBase;

public class FindEvent extends SerialBase {
}
