// Stand-in for CityPicker (com.lljjcoder.style.citylist.utils): loads the region data (com/lljjcoder/regions.json).
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lljjcoder.bean.ProvinceBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CityListLoader {
    private static final CityListLoader INSTANCE = new CityListLoader();
    private List<ProvinceBean> provinces = Collections.emptyList();

    public static CityListLoader getInstance() {
        return INSTANCE;
    }

    public void loadCityData(Context context) {
        // This loads only the province tree, as loadProData does. The library's loadCityData fills
        // a separate city list.
        loadProData(context);
    }

    public synchronized void loadProData(Context context) {
        if (!provinces.isEmpty()) return;
        // The context is ignored here, while the library reads from the app's assets.
        try (Reader in = new InputStreamReader(CityListLoader.class.getResourceAsStream("/com/lljjcoder/regions.json"), StandardCharsets.UTF_8)) {
            provinces = Arrays.asList(new Gson().fromJson(in, ProvinceBean[].class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<ProvinceBean> getProListData() {
        return provinces;
    }
}
