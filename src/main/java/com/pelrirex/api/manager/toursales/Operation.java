/*
 * Wraps one Operate object whose only field is an int op.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class Operation extends SerialBase {

    public Operate items;

    public static class Operate extends SerialBase {

        public int op;
    }
}
