// Stand-in for PagerBottomTabStrip (com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip): keeps the bar and a pager in step.
package com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;

import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem;

import java.util.List;

public class NavigationController {
    private final PageNavigationView bar;
    private final List<BaseTabItem> items;
    private final int[] backgrounds;

    NavigationController(PageNavigationView bar, List<BaseTabItem> items, int[] backgrounds) {
        this.bar = bar;
        this.items = items;
        this.backgrounds = backgrounds;
        select(0);
    }

    public void setupWithViewPager(ViewPager pager) {
        for (int i = 0; i < items.size(); i++) {
            int index = i;
            items.get(i).setOnClickListener(v -> pager.setCurrentItem(index));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int index) {
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == index);
        // In this stub the bar's colour just switches to the checked tab's, unlike the library,
        // which animates the new colour across the bar.
        if (backgrounds != null && index < backgrounds.length) bar.setBackgroundColor(backgrounds[index]);
    }
}
