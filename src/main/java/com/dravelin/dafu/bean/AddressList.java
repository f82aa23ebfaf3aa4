/*
 * Holds a reply that carries a list of addresses: the same message, code and state fields as
 * Address, plus a List of DataBean entries. The getters and setters only store and return values.
 * The list is kept by reference, not copied, and stays null until setData runs.
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class AddressList {

    private String msg;
    private int code;
    private String state;
    /**
     * getData may return null, an empty list, or entries in whatever order they were set. Nothing
     * here sorts or filters the entries, or checks them for duplicate AddrId values.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Has the same fields as Address.DataBean but is a separate class, so an element of this list
     * can't be assigned to Address.DataBean without copying each field.
     */
    public static class DataBean {

        /**
         * More than one entry may have IsDefault set to true; this class does not enforce a single
         * default.
         */
        private boolean IsDefault;
        private int Area;
        private int UserId;
        private String Phone;
        private int AddrId;
        private String FullName;
        private int City;
        /**
         * IsDel is only stored; entries flagged true stay in the list unless the caller removes
         * them.
         */
        private boolean IsDel;
        private String CreateDate;
        private int Province;
        private String Addr;
        private String Name;

        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        public int getArea() {
            return Area;
        }

        public void setArea(int Area) {
            this.Area = Area;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public int getAddrId() {
            return AddrId;
        }

        public void setAddrId(int AddrId) {
            this.AddrId = AddrId;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public int getCity() {
            return City;
        }

        public void setCity(int City) {
            this.City = City;
        }

        public boolean isIsDel() {
            return IsDel;
        }

        public void setIsDel(boolean IsDel) {
            this.IsDel = IsDel;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public int getProvince() {
            return Province;
        }

        public void setProvince(int Province) {
            this.Province = Province;
        }

        public String getAddr() {
            return Addr;
        }

        public void setAddr(String Addr) {
            this.Addr = Addr;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
