/*
 * Holds three int counters, each 0 until set.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class LevelUseInfo extends SerialBase {

    public int today_used_num;
    public int total_num;
    public int total_used_num;


}
