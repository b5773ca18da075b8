/*
 * Plain holder pairing an export_no string with a file string, with no behaviour.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class ExportForm extends SerialBase {

    public String export_no;
    public String file;
}
