/*
 * An empty marker type with no fields or behaviour beyond construction.
 */
package com.dravelin.dafu.event;

public class OrderEvent {
    public OrderEvent() {
    }
}
