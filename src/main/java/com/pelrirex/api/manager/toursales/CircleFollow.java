/*
 * Holds a message, a received-envelope flag and a type, all strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class CircleFollow extends SerialBase {
	public String msg;
	public String is_received_envelope;
	public String type;
}
