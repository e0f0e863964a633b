// Stand-in for CityPicker (com.lljjcoder.style.citypickerview): a dialog with province, city and district lists.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.List;

public class CityPickerView {
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener = new OnCityItemClickListener() {
    };

    public void init(Context context) {
        this.context = context;
        CityListLoader.getInstance().loadProData(context);
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * This shows an AlertDialog of three single-choice lists instead of the library's wheel popup.
     * Here visibleItems only sets the list height: 5 items at 48dp on a density-2 screen gives 480
     * px.
     */
    public void showCityPicker() {
        int height = (int) (config.getVisibleItems() * 48 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        ListView provinces = column(row, height), cities = column(row, height), districts = column(row, height);
        Runnable showDistricts = () -> {
            CityBean city = checked(cities);
            fill(districts, city == null ? null : city.getCityList(), config.getDefaultDistrict());
        };
        Runnable showCities = () -> {
            ProvinceBean province = checked(provinces);
            fill(cities, province == null ? null : province.getCityList(), config.getDefaultCityName());
            showDistricts.run();
        };
        provinces.setOnItemClickListener((parent, view, position, id) -> showCities.run());
        cities.setOnItemClickListener((parent, view, position, id) -> showDistricts.run());
        fill(provinces, CityListLoader.getInstance().getProListData(), config.getDefaultProvinceName());
        showCities.run();
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(config.getTitle()).setView(row)
                .setPositiveButton("确定", (d, which) -> listener.onSelected(checked(provinces), checked(cities), checked(districts)))
                .setNegativeButton("取消", (d, which) -> d.cancel())
                .setOnCancelListener(d -> listener.onCancel())
                .create();
        if (!config.isShowBackground()) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    private static ListView column(LinearLayout row, int height) {
        ListView list = new ListView(row.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        row.addView(list, new LinearLayout.LayoutParams(0, height, 1f));
        return list;
    }

    private static <E> void fill(ListView list, List<E> items, String preferred) {
        list.setAdapter(items == null ? null : new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_single_choice, items));
        if (items == null || items.isEmpty()) return;
        int at = 0;
        for (int i = 0; i < items.size(); i++) if (items.get(i).toString().equals(preferred)) at = i;
        list.setItemChecked(at, true);
        list.setSelection(at);
    }

    @SuppressWarnings("unchecked")
    private static <E> E checked(ListView list) {
        int at = list.getCheckedItemPosition();
        return at == ListView.INVALID_POSITION || list.getAdapter() == null ? null : (E) list.getItemAtPosition(at);
    }
}
