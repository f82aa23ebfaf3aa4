/*
 * The address is one object here, not a list; the nested DataBean keeps the JSON's capitalised key
 * names as its field names.
 */
package com.dravelin.dafu.bean;

/**
 * 平台收件地址 {code, msg, data:{Contacts, Address, Phone, Postcodes}}
 */
public class PlatformAddress {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Four strings only; each is null when its key is missing from the reply.
     */
    public static class DataBean {

        private String Contacts;
        private String Address;
        private String Phone;
        private String Postcodes;

        public String getContacts() {
            return Contacts;
        }

        public String getAddress() {
            return Address;
        }

        public String getPhone() {
            return Phone;
        }

        public String getPostcodes() {
            return Postcodes;
        }
    }
}
