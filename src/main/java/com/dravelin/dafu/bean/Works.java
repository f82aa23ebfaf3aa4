/*
 * Holds one paged result: top-level msg, code and state fields sit beside a DataBean that carries
 * the paging counters and a list of ListBean records. Every type is a plain mutable holder with no
 * logic, so each field keeps its default value (0, false or null) until its setter is called.
 * Nothing here validates or relates one field to another, and a caller reads a record through
 * getData().getList().
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * 作品
 */
public class Works {

    /**
     * msg, code and state are stored side by side with data and never checked here, so a caller
     * must test them itself before trusting data, which stays null until setData is called.
     */
    private String msg;
    private int code;
    private DataBean data;
    private String state;

    public String getMsg() { return msg;}

    public void setMsg(String msg) { this.msg = msg;}

    public int getCode() { return code;}

    public void setCode(int code) { this.code = code;}

    public DataBean getData() { return data;}

    public void setData(DataBean data) { this.data = data;}

    public String getState() { return state;}

    public void setState(String state) { this.state = state;}

    /**
     * The paging fields are independent values: totalPage is not derived from totalRow and
     * pageSize, and lastPage and firstPage are stored flags rather than computed from pageNumber
     * and totalPage, so they only agree if whoever fills them keeps them in step.
     */
    public static class DataBean {

        private int totalRow;
        private int pageNumber;
        private boolean lastPage;
        private boolean firstPage;
        private int totalPage;
        private int pageSize;
        /**
         * The list stays null until setList is called. getList hands back the same reference that
         * was stored, so a caller that changes the returned list changes this bean's contents too.
         */
        private List<ListBean> list;

        public int getTotalRow() { return totalRow;}

        public void setTotalRow(int totalRow) { this.totalRow = totalRow;}

        public int getPageNumber() { return pageNumber;}

        public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber;}

        public boolean isLastPage() { return lastPage;}

        public void setLastPage(boolean lastPage) { this.lastPage = lastPage;}

        public boolean isFirstPage() { return firstPage;}

        public void setFirstPage(boolean firstPage) { this.firstPage = firstPage;}

        public int getTotalPage() { return totalPage;}

        public void setTotalPage(int totalPage) { this.totalPage = totalPage;}

        public int getPageSize() { return pageSize;}

        public void setPageSize(int pageSize) { this.pageSize = pageSize;}

        public List<ListBean> getList() { return list;}

        public void setList(List<ListBean> list) { this.list = list;}

        /**
         * One record of the page. Every field is stored exactly as given, with no trimming, range
         * check or null check, and the numeric fields default to 0 when never set.
         */
        public static class ListBean {

            private int WorkId;
            private int Count;
            private String AppTime;
            private int FlowStep;
            private int FlowStatus;
            private int Status;
            private int TypeId;
            private String Name;
            private String Content;
            private int ClassId;
            private String Material;
            private String Siza;
            /**
             * Declared as Object rather than a specific type, so it can hold a value of any type;
             * a caller must check what is actually stored before casting it.
             */
            private Object QrCode;
            private int tempcolumn;
            private String Auther;
            /**
             * Fee, BuyPrice and Pricing are plain doubles, held as given with no rounding or fixed
             * decimal scale applied.
             */
            private double Fee;
            private int SpecieId;
            private int AdminId;
            private String SpecieName;
            private boolean IsDel;
            private String No;
            private String DeptName;
            private int temprownumber;
            private double BuyPrice;
            private String Pic;
            private boolean IsMount;
            private double Pricing;
            /**
             * IsPricing is a separate flag from the Pricing amount, and no code ties the two
             * together, so either one can be set without the other.
             */
            private boolean IsPricing;

            public int getStatus() { return Status;}

            public void setStatus(int status) { Status = status;}

            public String getNo() { return No;}

            public void setNo(String no) { No = no;}

            public int getTypeId() { return TypeId;}

            public void setTypeId(int typeId) { TypeId = typeId;}

            public int getAdminId() { return AdminId;}

            public void setAdminId(int adminId) { AdminId = adminId;}

            public String getSpecieName() { return SpecieName;}

            public void setSpecieName(String specieName) { SpecieName = specieName;}

            public String getAuther() { return Auther;}

            public void setAuther(String auther) { Auther = auther;}

            public double getFee() { return Fee;}

            public void setFee(double fee) { Fee = fee;}

            public int getClassId() { return ClassId;}

            public void setClassId(int classId) { ClassId = classId;}

            public String getMaterial() { return Material;}

            public void setMaterial(String material) { Material = material;}

            public int getWorkId() { return WorkId;}

            public void setWorkId(int workId) { WorkId = workId;}

            public int getSpecieId() { return SpecieId;}

            public void setSpecieId(int specieId) { SpecieId = specieId;}

            public int getCount() { return Count;}

            public void setCount(int count) { Count = count;}

            public String getAppTime() { return AppTime;}

            public void setAppTime(String appTime) { AppTime = appTime;}

            public int getFlowStep() { return FlowStep;}

            public void setFlowStep(int flowStep) { FlowStep = flowStep;}

            public int getFlowStatus() { return FlowStatus;}

            public void setFlowStatus(int flowStatus) { FlowStatus = flowStatus;}

            public String getName() { return Name;}

            public void setName(String name) { Name = name;}

            public Object getQrCode() { return QrCode;}

            public void setQrCode(Object qrCode) { QrCode = qrCode;}

            public int getTempcolumn() { return tempcolumn;}

            public void setTempcolumn(int tempcolumn) { this.tempcolumn = tempcolumn;}

            public String getContent() { return Content;}

            public void setContent(String content) { Content = content;}

            public String getSiza() { return Siza;}

            public void setSiza(String siza) { Siza = siza;}

            /**
             * Boolean getters add the is prefix to field names that already start with Is, which
             * yields names such as isIsDel, isIsMount and isIsPricing.
             */
            public boolean isIsDel() { return IsDel;}

            public void setIsDel(boolean isDel) { IsDel = isDel;}

            public String getDeptName() { return DeptName;}

            public void setDeptName(String deptName) { DeptName = deptName;}

            public int getTemprownumber() { return temprownumber;}

            public void setTemprownumber(int temprownumber) { this.temprownumber = temprownumber;}

            public double getBuyPrice() { return BuyPrice;}

            public void setBuyPrice(double buyPrice) { BuyPrice = buyPrice;}

            public String getPic() { return Pic;}

            public void setPic(String pic) { Pic = pic;}

            public boolean isIsMount() { return IsMount;}

            public void setIsMount(boolean isMount) { IsMount = isMount;}

            public double getPricing() { return Pricing;}

            public void setPricing(double pricing) { Pricing = pricing;}

            public boolean isIsPricing() { return IsPricing;}

            public void setIsPricing(boolean isPricing) { IsPricing = isPricing;}
        }
    }
}
