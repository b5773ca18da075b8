/*
 * Holds one page of trade records: pageNumber, pageSize and totalCount describe the page, list
 * holds the TradeInfo rows and msg carries a message. Unlike most classes here, the fields are
 * camelCase.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.ArrayList;

public class TradeOrderInfo extends SerialBase {
    public int pageNumber;
    public int pageSize;
    /**
     * The page count follows from totalCount and pageSize rounded up; for example, 45 rows at 20
     * per page gives 3 pages.
     */
    public int totalCount;
    public ArrayList<TradeInfo> list;
    public String msg;

    public static class TradeInfo extends SerialBase {
        public String subject;//标题,
        public String remark;//描述,
        /**
         * Every amount in TradeInfo is a String, so totals or comparisons need parsing first.
         */
        public String totalAmount;//付款金额,
        public String merchantId;//商户类型,
        public String orderDate;//日期,
        public String splitDate;//入账时间,
        public String splitAmount;//进账金额,
        public String splitRemark;
        public String settleAmount;//入账金额,
        public String unsettleAmount;//待入账金额,
        public String unsettleAmt;//待入账金额,
        public String settleAmt;//未足额入账
        public String seqNo;//订单号,
        public String outTradeNo;
        public String name;//佣金状态
    }


}
