/*
 * name is the province. getCityList returns the city list, and getPickerViewText returns the name,
 * which is what the picker shows for this entry.
 */
package com.fenrotix.auntserver.Data.Model;

import com.fenrotix.auntserver.Utils.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of assets/province.json: {"name":..., "city":[{"name":..., "area":[...]}]}.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A static nested class, so it can be built on its own; it holds a city name and its area
     * names as plain strings.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
