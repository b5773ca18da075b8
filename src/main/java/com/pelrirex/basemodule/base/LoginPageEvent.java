/*
 * A fieldless event class, so receivers can tell it apart only by its type.
 */
package com.pelrirex.basemodule.base;

import api.base.SerialBase;

public class LoginPageEvent extends SerialBase {
}
