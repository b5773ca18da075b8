/*
 * Serializable holder for peer filter choices. It is filled either with city, zone, company type
 * and selected ids and names, or with a list of business tags. The list getters and getNames
 * replace null with an empty value, while the other getters can return null.
 */
package com.pelrirex.toursales.ui.peer.view;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.FilterTags;

import java.util.ArrayList;
import java.util.List;

import api.base.SerialBase;

public class FilterInfo extends SerialBase {

    private List<BusinessList.BusinessInfo> businessInfos;
    private List<FilterTags.Tags> businessTags;

    private ArrayList<String> ids;
    private String names;

    private String city;
    private String companyType;
    private String zoneId;


    /**
     * Leaves both lists null, so their getters return fresh empty lists.
     */
    public FilterInfo(String city, String zoneId, String companyType, ArrayList<String> ids, String names) {
        this.city = city;
        this.zoneId = zoneId;
        this.companyType = companyType;
        this.ids = ids;
        this.names = names;
    }

    /**
     * Leaves every string field and ids null.
     */
    public FilterInfo(List<FilterTags.Tags> businessTags){
        this.businessTags = businessTags;
    }

    /**
     * When the field is null, a new ArrayList is returned on each call and is not stored. Adding
     * to it therefore does not change this object.
     */
    public List<BusinessList.BusinessInfo> getBusinessInfos() {
        return businessInfos == null ? new ArrayList<>() : businessInfos;
    }

    public List<FilterTags.Tags> getBusinessTags() {
        return businessTags == null ? new ArrayList<>() : businessTags;
    }

    public String getCity(){
        return city;
    }

    public String getCompanyType() {
        return companyType;
    }

    /**
     * Unlike the list getters, this returns null if ids was never set.
     */
    public ArrayList<String> getIds(){
        return ids;
    }

    public String getNames() {
        return names == null ? "" : names;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setBusinessInfos(List<BusinessList.BusinessInfo> businessInfos){
        this.businessInfos = businessInfos;
    }

    public void setBusinessTags(List<FilterTags.Tags> businessTags) {
        this.businessTags = businessTags;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public void setIds(ArrayList<String>support_ids){
        this.ids = support_ids;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
