/*
 * Holds one page of withdrawal records: totalCount, pageNumber and pageSize describe the page,
 * list holds WithDrawal rows with account, bank, amount, fee, status and result message, and msg
 * carries a message.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.ArrayList;

public class WithDrawalInfo extends SerialBase {
    public int totalCount;
    public int pageNumber;
    public int pageSize;
    public ArrayList<WithDrawal> list;
    public String msg;

    public static class WithDrawal extends SerialBase {
        public String reqNo;
        public String reqDate;
        public String acctNo;
        public String acctName;
        public String mobile;
        public String bankCode;
        public String bankName;
        public int acctType;
        /**
         * amount and fee are doubles, unlike the String amounts of TradeOrderInfo, so binary
         * rounding applies; for example, 0.1 + 0.2 yields 0.30000000000000004.
         */
        public double amount;
        public double fee;
        public String cashDate;
        public int status;
        public String seqNo;
        public String returnMsg;
    }
}
