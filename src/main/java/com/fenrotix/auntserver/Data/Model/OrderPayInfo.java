/*
 * Read-only cost breakdown. price, unit_price, deposit_price, other_pirce and tip_price are
 * doubles, while servertime, peoplecount, month and singlepay are ints. None of them is checked
 * against the others.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * What an order costs; order_type 1 is a package order.
 */
public class OrderPayInfo {
    private int order_type;
    /**
     * The total in price is stored as given; this class neither sums the parts nor rounds them.
     */
    private double price;
    private double unit_price;
    private double deposit_price;
    private double other_pirce;
    private double tip_price;
    private int servertime;
    private int peoplecount;
    private int month;
    private int singlepay;

    public int getOrder_type() {
        return order_type;
    }

    public double getPrice() {
        return price;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public double getDeposit_price() {
        return deposit_price;
    }

    public double getOther_pirce() {
        return other_pirce;
    }

    public double getTip_price() {
        return tip_price;
    }

    public int getServertime() {
        return servertime;
    }

    public int getPeoplecount() {
        return peoplecount;
    }

    public int getMonth() {
        return month;
    }

    public int getSinglepay() {
        return singlepay;
    }
}
