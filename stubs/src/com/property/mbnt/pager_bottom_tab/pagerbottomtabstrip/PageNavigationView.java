// Stand-in for PagerBottomTabStrip (com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip): the bottom tab bar.
package com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem;
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.MaterialItemView;

import java.util.ArrayList;
import java.util.List;

public class PageNavigationView extends FrameLayout {
    public PageNavigationView(Context context) {
        super(context);
    }

    public MaterialBuilder material() {
        return new MaterialBuilder();
    }

    public class MaterialBuilder {
        /** setMode flags: the bar takes the checked tab's colour (tabs then white); unchecked tabs hide their title. */
        private static final int CHANGE_BACKGROUND_COLOR = 1;
        private static final int HIDE_TEXT = 2;
        private final List<Integer> drawables = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();
        private int defaultColor = 0x56000000;
        private int mode;

        public MaterialBuilder addItem(int drawableRes, String title, int checkedColor) {
            drawables.add(drawableRes);
            titles.add(title);
            colors.add(checkedColor);
            return this;
        }

        public MaterialBuilder setDefaultColor(int color) {
            defaultColor = color;
            return this;
        }

        public MaterialBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public NavigationController build() {
            boolean changeBackground = (mode & CHANGE_BACKGROUND_COLOR) != 0;
            LinearLayout row = new LinearLayout(getContext());
            List<BaseTabItem> items = new ArrayList<>();
            int[] backgrounds = changeBackground ? new int[colors.size()] : null;
            for (int i = 0; i < titles.size(); i++) {
                BaseTabItem item = new MaterialItemView(getContext(), drawables.get(i), titles.get(i),
                        changeBackground ? 0xFFFFFFFF : colors.get(i), defaultColor, (mode & HIDE_TEXT) != 0);
                row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                items.add(item);
                if (backgrounds != null) backgrounds[i] = colors.get(i);
            }
            removeAllViews();
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return new NavigationController(PageNavigationView.this, items, backgrounds);
        }
    }
}
