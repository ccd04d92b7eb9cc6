/*
 * Plain event holding three public strings, attr, price and time, all set together by its
 * constructor.
 */
package com.ixnotix.secondphone.event;

public class ReceiveTaskEvent {
    public String  attr;
    public String price;
    public String time;

    public ReceiveTaskEvent(String attr, String price, String time) {
        this.attr = attr;
        this.price = price;
        this.time = time;
    }
}
