/*
 * Carries no data; a receiver can tell it apart only by its class.
 */
package com.dravelin.dafu.event;

public class BuyBackEvent {
    public BuyBackEvent() {
    }
}
