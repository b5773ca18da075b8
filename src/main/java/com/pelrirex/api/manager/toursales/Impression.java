/*
 * Lists ImpressionBean entries, each pairing an impress string with an int num; distinct from the
 * nested MyImpression.Impression.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class Impression extends SerialBase {


    public List<ImpressionBean> items;

    public static class ImpressionBean extends SerialBase {

        public String impress;
        public int num;
    }
}
