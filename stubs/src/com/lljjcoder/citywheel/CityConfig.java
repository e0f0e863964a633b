// Stand-in for CityPicker (com.lljjcoder.citywheel): how the picker looks and what it preselects.
package com.lljjcoder.citywheel;

public class CityConfig {
    private final Builder b;

    private CityConfig(Builder builder) {
        // The config keeps the builder itself, so builder calls made after build() still change
        // what it returns. The library copies the values when it is built.
        b = builder;
    }

    public String getTitle() {
        return b.title;
    }

    public int getVisibleItems() {
        return b.visibleItems;
    }

    public String getDefaultProvinceName() {
        return b.province;
    }

    public String getDefaultCityName() {
        return b.city;
    }

    public String getDefaultDistrict() {
        return b.district;
    }

    public boolean isShowBackground() {
        return b.showBackground;
    }

    public static class Builder {
        private String title = "选择地区";
        private int visibleItems = 5;
        private String province;
        private String city;
        private String district;
        private boolean showBackground = true;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItems = count;
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder showBackground(boolean show) {
            showBackground = show;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
