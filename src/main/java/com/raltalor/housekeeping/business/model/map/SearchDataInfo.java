/*
 * Holds one place from a Tencent suggestion search, copying its title, area, type and coordinates
 * into a serializable object that can be passed between screens.
 */
package com.raltalor.housekeeping.business.model.map;

import com.tencent.lbssearch.object.result.SuggestionResultObject;

import java.io.Serializable;

public class SearchDataInfo implements Serializable {
    private static final long serialVersionUID = 4351056563934582255L;

    public String title;
    public double lat;
    public double lng;
    public String province;
    public String city;
    public String district;// 地区
    public String address;// 地址
    public long id;
    public int type;// 地点类型

    public SearchDataInfo() {

    }

    public SearchDataInfo(SuggestionResultObject.SuggestionData data) {
        this.title = data.title;
        // The address is plain concatenation of city, district and title: city "A", district "B"
        // and title "C" give "ABC". A null part becomes the text "null".
        this.address = data.city + data.district + data.title;
        this.type = data.type;
        this.district = data.district;
        // With no location object, lat and lng keep their default of 0.
        if (data.object != null) {
            this.lat = data.object.lat;
            this.lng = data.object.lng;
        }
    }
}
