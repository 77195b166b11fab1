/*
 * Holds one analytics event as seven public fields tagged FieldOrder 0 to 6, with request_id first
 * and exta last. The constructor fills every field except request_id.
 */
package com.facebook.internal.log.bean;

import java.util.UUID;

import app.reflect.FieldFormatter;
import app.reflect.FieldOrder;

/**
 * 一条打点, 按 FieldOrder 拼接上传
 */
public class BIEvent extends FieldFormatter {
    @FieldOrder(order = 0)
    public String request_id = UUID.randomUUID().toString();
    @FieldOrder(order = 1)
    public String event_type;
    @FieldOrder(order = 2)
    public String event_name;
    @FieldOrder(order = 3)
    public int event_value;
    @FieldOrder(order = 4)
    public int aat;
    @FieldOrder(order = 5)
    public String rit;
    @FieldOrder(order = 6)
    public String exta;

    public BIEvent(String event_type, String event_name, int event_value, int aat, String rit, String exta) {
        this.event_type = event_type;
        this.event_name = event_name;
        this.event_value = event_value;
        this.aat = aat;
        this.rit = rit;
        this.exta = exta;
    }
}
