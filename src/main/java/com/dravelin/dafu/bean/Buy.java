/*
 * Holds a reply for a purchase: message, code and state, plus one DataBean that bundles a delivery
 * address, a double amount and a list of works. DataBean nests AddressBean and WorkListBean, and
 * callers reach them through getData by reference. Every method is a plain accessor, so the amount
 * is stored as given and is not computed from the prices, counts or fees in the work list.
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class Buy {

    private String msg;
    /**
     * code is a primitive int, so a reply built without setCode reports 0 rather than null, and a
     * caller can't tell an unset code from a real 0.
     */
    private int code;
    /**
     * Null until set; a caller that chains getData().getAddress() must check both steps for null.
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
     * Groups the purchase data so that the address, amount and works travel as one object.
     */
    public static class DataBean {

        private AddressBean address;
        /**
         * amount is stored as given. Nothing here sums BuyPrice, Fee or Count from workList: if
         * workList holds one item with BuyPrice 100.0 and Count 2, amount still returns whatever
         * setAmount last stored, or 0.0 if it was never called.
         */
        private double amount;
        /**
         * Kept by reference and may be null or empty; the getter returns the stored list itself.
         */
        private List<WorkListBean> workList;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public List<WorkListBean> getWorkList() {
            return workList;
        }

        public void setWorkList(List<WorkListBean> workList) {
            this.workList = workList;
        }

        /**
         * Has the same address fields as Address.DataBean in a distinct class; int ids read 0 and
         * flags read false when never set.
         */
        public static class AddressBean {

            private boolean IsDefault;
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

        /**
         * Describes one work in the purchase. Fields use their names as given, including Siza and
         * Auther. Primitive fields default to 0 or false and object fields to null.
         */
        public static class WorkListBean {

            private String No;
            private String Pic;
            private String Name;
            private int TypeId;
            private int DeptId;
            private String Siza;
            private int AdminId;
            private String Content;
            private int WorkId;
            /**
             * Status, FlowStep and FlowStatus are raw ints with no range check, and this class
             * does not fix which values they may take.
             */
            private int Status;
            private int FlowStep;
            private int SpecieId;
            private String SpecieName;
            /**
             * IsDel is only stored; this class does not drop or hide works flagged as deleted.
             */
            private boolean IsDel;
            /**
             * BuyPrice, Pricing and Fee are separate doubles, and none is derived from another.
             * IsPricing is not tied to Pricing either, so setting Pricing to 50.0 leaves IsPricing
             * as it was.
             */
            private double BuyPrice;
            private boolean IsMount;
            /**
             * Count is an int with no lower bound; 0 or a negative value is stored unchanged.
             */
            private int Count;
            private double Pricing;
            private boolean IsPricing;
            private double Fee;
            private String Material;
            private String Auther;
            private String AppTime;
            private int FlowStatus;

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public String getNo() {
                return No;
            }

            public void setNo(String No) {
                this.No = No;
            }

            public int getTypeId() {
                return TypeId;
            }

            public void setTypeId(int TypeId) {
                this.TypeId = TypeId;
            }

            public int getAdminId() {
                return AdminId;
            }

            public void setAdminId(int AdminId) {
                this.AdminId = AdminId;
            }

            public String getSpecieName() {
                return SpecieName;
            }

            public void setSpecieName(String SpecieName) {
                this.SpecieName = SpecieName;
            }

            public String getAuther() {
                return Auther;
            }

            public void setAuther(String Auther) {
                this.Auther = Auther;
            }

            public double getFee() {
                return Fee;
            }

            public void setFee(double Fee) {
                this.Fee = Fee;
            }

            public String getMaterial() {
                return Material;
            }

            public void setMaterial(String Material) {
                this.Material = Material;
            }

            public int getWorkId() {
                return WorkId;
            }

            public void setWorkId(int WorkId) {
                this.WorkId = WorkId;
            }

            public int getSpecieId() {
                return SpecieId;
            }

            public void setSpecieId(int SpecieId) {
                this.SpecieId = SpecieId;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public String getAppTime() {
                return AppTime;
            }

            public void setAppTime(String AppTime) {
                this.AppTime = AppTime;
            }

            public int getFlowStep() {
                return FlowStep;
            }

            public void setFlowStep(int FlowStep) {
                this.FlowStep = FlowStep;
            }

            public String getPic() {
                return Pic;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public int getDeptId() {
                return DeptId;
            }

            public void setDeptId(int DeptId) {
                this.DeptId = DeptId;
            }

            public int getFlowStatus() {
                return FlowStatus;
            }

            public void setFlowStatus(int FlowStatus) {
                this.FlowStatus = FlowStatus;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            /**
             * QrCode is typed as Object, so callers must check its runtime type before using it as
             * anything more specific; it is null until set.
             */
            public Object getQrCode() {
                return QrCode;
            }

            public void setQrCode(Object QrCode) {
                this.QrCode = QrCode;
            }

            /**
             * Declared after its accessors; Java allows field declarations anywhere in the class
             * body, so the order has no effect.
             */
            private Object QrCode;

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public String getSiza() {
                return Siza;
            }

            public void setSiza(String Siza) {
                this.Siza = Siza;
            }

            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean IsDel) {
                this.IsDel = IsDel;
            }

            public double getBuyPrice() {
                return BuyPrice;
            }

            public void setBuyPrice(double BuyPrice) {
                this.BuyPrice = BuyPrice;
            }

            /**
             * These boolean getters put "is" in front of the full field name, giving isIsMount,
             * isIsDel and isIsPricing.
             */
            public boolean isIsMount() {
                return IsMount;
            }

            public void setIsMount(boolean IsMount) {
                this.IsMount = IsMount;
            }

            public double getPricing() {
                return Pricing;
            }

            public void setPricing(double Pricing) {
                this.Pricing = Pricing;
            }

            public boolean isIsPricing() {
                return IsPricing;
            }

            public void setIsPricing(boolean IsPricing) {
                this.IsPricing = IsPricing;
            }
        }
    }
}
