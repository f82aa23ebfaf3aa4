/*
 * Has no fields, so only the type itself carries any meaning.
 */
package com.dravelin.dafu.event;

public class CartEvent {
    public CartEvent() {
    }
}
