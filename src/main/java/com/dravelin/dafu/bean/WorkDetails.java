/*
 * Data holder for the details of one work, wrapped with a code, a message and a state. DataBean
 * carries identifiers, names, prices, flow fields and flags for the work, plus a list of
 * WorkImgsBean entries, each holding an image id, a WorkId and a Loc string. Every method only
 * returns or replaces a field, so nothing checks that an image's WorkId equals the enclosing
 * WorkId, and data and workImgs stay null until set.
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class WorkDetails {


    /**
     * Null until setData runs, so chained reads such as getData().getWorkImgs() need a null check
     * first.
     */
    private DataBean data;
    private String msg;
    private int code;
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
     * Shares most fields with OrderList's OrderWorkListBean, but here QrCode is a String rather
     * than Object, DeptName replaces DeptId, and workImgs is added.
     */
    public static class DataBean {

        private int ClassId;
        private int Count;
        private String DeptName;
        private String AppTime;
        private String Name;
        private int SpecieId;
        /**
         * A String, unlike the Object QrCode on order work entries, so it can be read without a
         * cast but may still be null.
         */
        private String QrCode;
        private boolean IsDel;
        /**
         * BuyPrice, Fee and Pricing are doubles; IsPricing is stored apart and does not follow
         * from Pricing, so Pricing 0.0 with IsPricing true is accepted.
         */
        private double BuyPrice;
        /**
         * Status, FlowStep and FlowStatus are independent ints with no range checks; setting one
         * leaves the others unchanged.
         */
        private int Status;
        private String No;
        private int TypeId;
        private int AdminId;
        private String ClassName;
        private String SpecieName;
        private String Auther;
        private double Fee;
        private String Material;
        private int WorkId;
        private int FlowStep;
        private String Pic;
        private int FlowStatus;
        private boolean IsSell;
        private String Content;
        /**
         * Siza, Material and Content are free strings with no format or length check.
         */
        private String Siza;
        /**
         * Object, so any type or null may be stored; readers need a check or cast.
         */
        private Object Place;
        private boolean IsMount;
        private double Pricing;
        private boolean IsPricing;
        /**
         * Null until setWorkImgs runs, and kept by reference, so later changes to the caller's
         * list show through getWorkImgs.
         */
        private List<WorkImgsBean> workImgs;

        public int getClassId() {
            return ClassId;
        }

        public void setClassId(int classId) {
            ClassId = classId;
        }

        public int getSpecieId() {
            return SpecieId;
        }

        public void setSpecieId(int specieId) {
            SpecieId = specieId;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            Count = count;
        }

        public String getAppTime() {
            return AppTime;
        }

        public void setAppTime(String appTime) {
            AppTime = appTime;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getQrCode() {
            return QrCode;
        }

        public void setQrCode(String qrCode) {
            QrCode = qrCode;
        }

        public boolean isIsDel() {
            return IsDel;
        }

        public void setIsDel(boolean isDel) {
            IsDel = isDel;
        }

        public String getDeptName() {
            return DeptName;
        }

        public void setDeptName(String deptName) {
            DeptName = deptName;
        }

        public double getBuyPrice() {
            return BuyPrice;
        }

        public void setBuyPrice(double buyPrice) {
            BuyPrice = buyPrice;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getNo() {
            return No;
        }

        public void setNo(String no) {
            No = no;
        }

        public int getTypeId() {
            return TypeId;
        }

        public void setTypeId(int typeId) {
            TypeId = typeId;
        }

        public int getAdminId() {
            return AdminId;
        }

        public void setAdminId(int adminId) {
            AdminId = adminId;
        }

        public String getClassName() {
            return ClassName;
        }

        public void setClassName(String className) {
            ClassName = className;
        }

        public String getSpecieName() {
            return SpecieName;
        }

        public void setSpecieName(String specieName) {
            SpecieName = specieName;
        }

        public String getAuther() {
            return Auther;
        }

        public void setAuther(String auther) {
            Auther = auther;
        }

        public double getFee() {
            return Fee;
        }

        public void setFee(double fee) {
            Fee = fee;
        }

        public String getMaterial() {
            return Material;
        }

        public void setMaterial(String material) {
            Material = material;
        }

        public int getWorkId() {
            return WorkId;
        }

        public void setWorkId(int workId) {
            WorkId = workId;
        }

        public int getFlowStep() {
            return FlowStep;
        }

        public void setFlowStep(int flowStep) {
            FlowStep = flowStep;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String pic) {
            Pic = pic;
        }

        public int getFlowStatus() {
            return FlowStatus;
        }

        public void setFlowStatus(int flowStatus) {
            FlowStatus = flowStatus;
        }

        public boolean isIsSell() {
            return IsSell;
        }

        public void setIsSell(boolean isSell) {
            IsSell = isSell;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getSiza() {
            return Siza;
        }

        public void setSiza(String siza) {
            Siza = siza;
        }

        public Object getPlace() {
            return Place;
        }

        public void setPlace(Object place) {
            Place = place;
        }

        public boolean isIsMount() {
            return IsMount;
        }

        public void setIsMount(boolean isMount) {
            IsMount = isMount;
        }

        public double getPricing() {
            return Pricing;
        }

        public void setPricing(double pricing) {
            Pricing = pricing;
        }

        public boolean isIsPricing() {
            return IsPricing;
        }

        public void setIsPricing(boolean isPricing) {
            IsPricing = isPricing;
        }

        public List<WorkImgsBean> getWorkImgs() {
            return workImgs;
        }

        public void setWorkImgs(List<WorkImgsBean> workImgs) {
            this.workImgs = workImgs;
        }

        /**
         * One image record: ImgId, the WorkId it belongs to, and Loc as a string; the class never
         * checks that Loc is non-empty or well formed.
         */
        public static class WorkImgsBean {

            private int ImgId;
            /**
             * Repeats the parent's WorkId as a separate int; the two can disagree, since neither
             * setter updates the other.
             */
            private int WorkId;
            private String Loc;

            public String getLoc() {
                return Loc;
            }

            public void setLoc(String loc) {
                Loc = loc;
            }

            public int getImgId() {
                return ImgId;
            }

            public void setImgId(int imgId) {
                ImgId = imgId;
            }

            public int getWorkId() {
                return WorkId;
            }

            public void setWorkId(int workId) {
                WorkId = workId;
            }
        }
    }
}
