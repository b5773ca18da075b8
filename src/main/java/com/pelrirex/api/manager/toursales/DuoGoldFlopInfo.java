/*
 * Holds flop items as MultiSignInfo entries, plus a duogold amount and two tip texts.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class DuoGoldFlopInfo extends SerialBase {
	public List<MultiSignInfo> flop_items;
	public String duogold_amount;
	public String duogold_tip_txt;
	public String replace_tip_txt;
}
