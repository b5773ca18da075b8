/*
 * Holds one section of the record list: a header string plus either trade records or withdrawal
 * records. The constructor stores the given lists by reference, and the fragment leaves whichever
 * list it does not use null.
 */
package com.pelrirex.toursales.ui.my.finance.model;

import api.base.SerialBase;

import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;

import java.util.ArrayList;

public class GroupEntity extends SerialBase {
    public ArrayList<TradeOrderInfo.TradeInfo> children;        // 交易记录
    public ArrayList<WithDrawalInfo.WithDrawal> withDrawals;    // 提现记录
    public String header;

    public GroupEntity(String header, ArrayList<TradeOrderInfo.TradeInfo> children, ArrayList<WithDrawalInfo.WithDrawal> withDrawals) {
        this.header = header;
        this.children = children;
        this.withDrawals = withDrawals;
    }


}
