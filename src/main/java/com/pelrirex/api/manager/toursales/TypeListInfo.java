/*
 * Wraps a list of TypeInfo entries under items.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class TypeListInfo extends SerialBase {
    public List<TypeInfo> items;
}
