/*
 * Flat mutable holder for one set of finance and bank-card details, with no methods; other code
 * reads and writes its public fields directly.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class FinanceInfo extends SerialBase {

    public int account_status;
    public String area;
    public Banks.BankInfo bankInfo;
    public String bankNo;
    public String cardDate;
    public String param6;
    public String param7;
    public String imgCard1;
    public String imgCard2;
    public String imgCard3;
    /**
     * industryCategory and occupateItem share the Occupate.OccupateItem type but are separate
     * fields, so setting one leaves the other unchanged.
     */
    public Occupate.OccupateItem industryCategory;
    public String mobile;
    public String note;
    public Occupate.OccupateItem occupateItem;
    public String smsCode;
    /**
     * nature and personIdType start at 3 and 101 rather than 0, so a new instance already carries
     * these values until they are overwritten.
     */
    public int nature = 3;//企业类型
    public int personIdType = 101;

    public String param1;
    public String param2;
    public String param4;

    /**
     * 国家 中国为CHN
     */
    public String country = "CHN";

    /**
     * 是否为其他路径跳转
     */
    public boolean isFromWithDraw;

    /**
     * 是否从银行卡接口回填过信息
     */
    public boolean isBackFill;
}
