/*
 * A mutable pair of an address id and an int type, set in the constructor and changeable later
 * through setters.
 */
package com.dravelin.dafu.event;

public class AddressEvent {
    private int AddrId;
    private int Type;

    public AddressEvent(int addrId, int type) {
        AddrId = addrId;
        Type = type;
    }

    public int getAddrId() {
        return AddrId;
    }

    public void setAddrId(int addrId) {
        AddrId = addrId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
