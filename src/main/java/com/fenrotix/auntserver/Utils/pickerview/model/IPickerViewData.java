package com.fenrotix.auntserver.Utils.pickerview.model;

/**
 * <p>
 * Picker view data interface, if the PickerView data source is an object this
 * interface must be implemented
 */
public interface IPickerViewData {
    /**
     * Text shown for this object in a picker row.
     */
    String getPickerViewText();
}
