/*
 * Holds cart state for display and selection: a select-all flag, a total money value, a total
 * count and a List of CarListBean groups. Each group has a department name, a selection flag and
 * its own List of WorkListBean items. Unlike the reply classes beside it, there is no message or
 * code wrapper. Every method only stores or returns a field, so totals and flags stay as last set.
 * A caller that ticks items or changes counts must update the group's isselected, isAllSelect,
 * allmoney and allcount itself.
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class Car {

    /**
     * The field isAllSelect is read by isAllSelect() and written by setAllSelect. The setter's
     * parameter, AllSelect, differs from the field name, so the assignment needs no "this".
     */
    private boolean isAllSelect;
    /**
     * allmoney and allcount are not recomputed from carList. Even with two selected items of
     * BuyPrice 30.0 and Count 1, allmoney stays 0.0 if setAllmoney was never called.
     */
    private double allmoney;
    private int allcount;
    /**
     * The outer list is returned by reference, so adding or removing groups through getCarList
     * changes this Car directly.
     */
    private List<CarListBean> carList;

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean AllSelect) {
        isAllSelect = AllSelect;
    }

    public double getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(double allmoney) {
        this.allmoney = allmoney;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public List<CarListBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarListBean> carList) {
        this.carList = carList;
    }

    /**
     * Describes one group with a DeptName, a DeptId and its own item list; nothing checks that the
     * items' DeptId matches the group's.
     */
    public static class CarListBean {

        /**
         * The group flag is independent of its items' flags. setIsselected(true) does not mark any
         * WorkListBean as selected, and selecting every item does not set the group flag.
         */
        private boolean isselected;
        private String DeptName;
        /**
         * DeptId here is an Object, while WorkListBean.DeptId is an int, so the caller must check
         * the type or convert before comparing them.
         */
        private Object DeptId;
        private List<WorkListBean> workList;

        public String getDeptName() {
            return DeptName;
        }

        public void setDeptName(String DeptName) {
            this.DeptName = DeptName;
        }

        public Object getDeptId() {
            return DeptId;
        }

        public void setDeptId(Object DeptId) {
            this.DeptId = DeptId;
        }

        /**
         * This getter is named isselected with no extra prefix, while the setter is setIsselected.
         */
        public boolean isselected() {
            return isselected;
        }

        public void setIsselected(boolean isselected) {
            this.isselected = isselected;
        }

        public List<WorkListBean> getWorkList() {
            return workList;
        }

        public void setWorkList(List<WorkListBean> workList) {
            this.workList = workList;
        }

        /**
         * Describes one cart item. Fields keep their names as given, including Siza and Auther.
         * Unset ints read 0, doubles 0.0, booleans false and objects null.
         */
        public static class WorkListBean {

            /**
             * isselected and isedit are per-item flags changed only through their setters; no
             * method here clears them when other fields change.
             */
            private boolean isselected;
            private int TypeId;
            private int AdminId;
            private int SpecieId;
            /**
             * Count is an int with no bound check, so 0 or a negative number is stored as given.
             */
            private int Count;
            private String AppTime;
            /**
             * DeptworkId and QrCode are typed Object, so callers must check the runtime type; both
             * are null until set.
             */
            private Object DeptworkId;
            private String Name;
            private Object QrCode;
            private int ClassId;
            private String ClassName;
            private boolean IsDel;
            private double BuyPrice;
            private int Status;
            private String No;
            private String SpecieName;
            private String Auther;
            private double Fee;
            private String Material;
            private int WorkId;
            private int FlowStep;
            private String Pic;
            private int DeptId;
            private int FlowStatus;
            /**
             * CarId and WorkId are separate ints. Nothing here ties one to the other or prevents
             * two items with the same WorkId in one list.
             */
            private int CarId;
            private int UserId;
            private String Siza;
            private String Content;
            /**
             * Pricing, BuyPrice and Fee are stored independently, and IsPricing is not derived
             * from Pricing.
             */
            private double Pricing;
            private boolean IsPricing;
            private boolean IsMount;
            private boolean isedit;
            private String TypeName;

            public String getTypeName() {
                return TypeName;
            }

            public void setTypeName(String TypeName) {
                this.TypeName = TypeName;
            }

            public int getClassId() {
                return ClassId;
            }

            public void setClassId(int ClassId) {
                this.ClassId = ClassId;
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

            public Object getDeptworkId() {
                return DeptworkId;
            }

            public void setDeptworkId(Object DeptworkId) {
                this.DeptworkId = DeptworkId;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public Object getQrCode() {
                return QrCode;
            }

            public void setQrCode(Object QrCode) {
                this.QrCode = QrCode;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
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

            public int getCarId() {
                return CarId;
            }

            public void setCarId(int CarId) {
                this.CarId = CarId;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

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

            public boolean isIsMount() {
                return IsMount;
            }

            public void setIsMount(boolean IsMount) {
                this.IsMount = IsMount;
            }

            /**
             * isedit() and isselected() return the raw flags, which are written through setIsedit
             * and setIsselected.
             */
            public boolean isedit() {
                return isedit;
            }

            public void setIsedit(boolean isedit) {
                this.isedit = isedit;
            }

            public boolean isselected() {
                return isselected;
            }

            public void setIsselected(boolean isselected) {
                this.isselected = isselected;
            }
        }
    }
}
