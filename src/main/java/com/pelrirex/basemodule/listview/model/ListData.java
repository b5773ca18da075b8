/*
 * One page of a list result: its items and the total page count.
 */
package com.pelrirex.basemodule.listview.model;

import api.base.SerialBase;

import java.util.List;

public class ListData<T> extends SerialBase {
    public int totalPage;
    public List<T> list;
}
