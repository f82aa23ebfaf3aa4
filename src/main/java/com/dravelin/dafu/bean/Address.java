/*
 * Holds a reply that carries one address: a message, a numeric code, a state string and one
 * DataBean of address fields. Every member is a plain getter or setter that stores or returns its
 * field with no checks or conversion. Unset object fields therefore read as null, the int code as
 * 0 and the flags as false.
 */
package com.dravelin.dafu.bean;

public class Address {

    private String msg;
    private int code;
    /**
     * Null until setData is called; getData returns the same DataBean object that was stored, so
     * edits made through it change this reply.
     */
    private DataBean data;
    private String state;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Kept as its own nested type. AddressList.DataBean and Buy.DataBean.AddressBean hold the same
     * field names but are distinct classes, so values move between them only by copying each
     * field.
     */
    public static class DataBean {

        /**
         * Boolean fields named with an Is prefix get getters such as isIsDefault, because the
         * JavaBeans pattern puts "is" in front of the capitalised field name.
         */
        private boolean IsDefault;
        /**
         * Area, City and Province are stored as int ids with no range check; one that was never
         * set reads as 0.
         */
        private int Area;
        private int UserId;
        private String Phone;
        private int AddrId;
        private String FullName;
        private int City;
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
