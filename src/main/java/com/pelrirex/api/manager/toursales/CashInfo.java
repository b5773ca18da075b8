/*
 * Withdrawal details: account, available amount, bank account and bank, limits, charges and
 * account status.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class CashInfo extends SerialBase {

    public String user_account;
    public double avail_amount;
    public int account_status;
    public String acct_no;
    public String acct_name;
    public String op_bank_code;
    public String op_bank_name;
    /**
     * The limits are doubles like avail_amount, while bank_charges and its text are strings.
     */
    public double withdraw_cash_limit_min_amount;
    public double withdraw_cash_limit_max_amount;
    public String withdraw_cash_limit_text;
    public String bank_charges;
    public String bank_charges_text;
    public int nature;
    public String mobile;
    public String remark;
}
