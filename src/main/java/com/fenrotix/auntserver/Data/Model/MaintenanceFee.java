/*
 * Pairs a category name with its price, stored as a double.
 */
package com.fenrotix.auntserver.Data.Model;

public class MaintenanceFee {
    private String categoryName;
    private double price;

    public String getCategoryName() {
        return categoryName;
    }

    public double getPrice() {
        return price;
    }
}
