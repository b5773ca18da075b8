/*
 * Holds a single certificate image string.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class CertInfo extends SerialBase {
	public String img;
}
