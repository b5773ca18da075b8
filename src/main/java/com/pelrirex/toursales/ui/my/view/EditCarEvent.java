/*
 * Serializable event payload carrying an int type, a list of SelectTagDialog tag infos and a list
 * of strings; the constructor stores the given lists as references without copying them.
 */
package com.pelrirex.toursales.ui.my.view;

import api.base.SerialBase;

import com.pelrirex.toursales.base.SelectTagDialog;

import java.util.List;

public class EditCarEvent extends SerialBase {

    public int type;
    public List<SelectTagDialog.BusinessTagInfo> infos;
    public List<String>list;

    public EditCarEvent(int type, List<SelectTagDialog.BusinessTagInfo> infos,List<String>list){
        this.type = type;
        this.infos = infos;
        this.list = list;
    }
}
