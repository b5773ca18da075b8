/*
 * Wraps a single list of strings under items; it has no other state.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class FxProductPoster extends SerialBase {
    public List<String> items;
}
