// Stand-in for CityPicker (com.lljjcoder.bean): a city of the region data, with its districts.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class CityBean {
    private String id;
    private String name;
    private ArrayList<DistrictBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
