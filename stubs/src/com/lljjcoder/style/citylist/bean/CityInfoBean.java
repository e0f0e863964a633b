// Stand-in for CityPicker (com.lljjcoder.style.citylist.bean): a city as the city list screen returns it.
package com.lljjcoder.style.citylist.bean;

import java.io.Serializable;

public class CityInfoBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
