/*
 * A numeric type code paired with its name.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class TypeInfo extends SerialBase {
    public int type;
    public String name;
}
