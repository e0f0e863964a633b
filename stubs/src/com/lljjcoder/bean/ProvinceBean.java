// Stand-in for CityPicker (com.lljjcoder.bean): a province of the region data, with its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class ProvinceBean {
    private String id;
    private String name;
    private ArrayList<CityBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
