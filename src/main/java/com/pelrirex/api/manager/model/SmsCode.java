/*
 * Data holder for an SMS code, a single string field.
 */
package com.pelrirex.api.manager.model;

import api.base.SerialBase;

public class SmsCode extends SerialBase {

	public String code;
}
