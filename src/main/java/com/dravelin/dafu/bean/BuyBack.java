/*
 * Holds a paged reply of buy-back records: message, code and state, plus one DataBean with paging
 * counters and a List of ListBean rows. Paging values and rows are stored exactly as set. No
 * method computes totals, moves between pages or checks that the counters agree with the list.
 * Each ListBean is a flat record of a work, its order, its bank and express details and its
 * status, reached through getData().getList().
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class BuyBack {

    private String msg;
    private int code;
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

    public static class DataBean {

        /**
         * totalRow, pageSize, totalPage and pageNumber are independent ints. Setting totalRow to
         * 45 with pageSize 10 leaves totalPage at whatever was last set, or 0 if it was never set.
         */
        private int totalRow;
        private int pageSize;
        /**
         * firstPage and lastPage are stored flags, not derived from pageNumber and totalPage, so
         * both can be true or both false depending on what was set.
         */
        private boolean firstPage;
        private int totalPage;
        private int pageNumber;
        private boolean lastPage;
        /**
         * The list may hold fewer or more entries than pageSize, because its size is not checked
         * against the counters.
         */
        private List<ListBean> list;

        public int getTotalRow() {
            return totalRow;
        }

        public void setTotalRow(int totalRow) {
            this.totalRow = totalRow;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Describes one buy-back row. Fields keep their names as given, including Auther. Unset
         * ints read 0, booleans false and object fields null.
         */
        public static class ListBean {

            private String No;
            private String WorkName;
            /**
             * Price is a double stored as given; no method here relates it to any other field.
             */
            private double Price;
            private String SpecieName;
            private String Pic;
            private String Auther;
            private String CreateTime;
            private String Remark;
            /**
             * Status and StatusText are set separately, so changing Status does not update
             * StatusText.
             */
            private int Status;
            private boolean IsDel;
            private String StatusText;
            /**
             * tempcolumn and temprownumber are plain ints with accessors like the other fields;
             * nothing in this class reads or changes them.
             */
            private int tempcolumn;
            private String Name;
            /**
             * BuyBackId, UserId, OrderId, WorkId and DepartmentId are int ids that read 0 when
             * unset. No and BuyBackNum are Strings that read null when unset.
             */
            private int BuyBackId;
            private int UserId;
            private int OrderId;
            private String Bank;
            /**
             * Bank and BankCardNum are returned exactly as stored, with no format check.
             */
            private String BankCardNum;
            /**
             * Type is a raw int with no range check.
             */
            private int Type;
            private int DepartmentId;
            private String Reason;
            /**
             * NowPic, CertPic and Pic are separate Strings; setting one does not affect the
             * others.
             */
            private String NowPic;
            private String CertPic;
            /**
             * Express and ExpressNum are independent, so either can be null while the other is
             * set.
             */
            private String Express;
            private String ExpressNum;
            private String BuyBackNum;
            /**
             * DelTime is typed as Object, unlike the String time fields CreateTime and PayTime, so
             * callers must check its runtime type; it is null until set.
             */
            private Object DelTime;
            private int temprownumber;
            private int WorkId;
            private String PayTime;

            public Object getDelTime() {
                return DelTime;
            }

            public void setDelTime(Object DelTime) {
                this.DelTime = DelTime;
            }

            public String getBank() {
                return Bank;
            }

            public void setBank(String Bank) {
                this.Bank = Bank;
            }

            public String getStatusText() {
                return StatusText;
            }

            public void setStatusText(String StatusText) {
                this.StatusText = StatusText;
            }

            public String getRemark() {
                return Remark;
            }

            public void setRemark(String Remark) {
                this.Remark = Remark;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getReason() {
                return Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getBankCardNum() {
                return BankCardNum;
            }

            public void setBankCardNum(String BankCardNum) {
                this.BankCardNum = BankCardNum;
            }

            public String getNowPic() {
                return NowPic;
            }

            public void setNowPic(String NowPic) {
                this.NowPic = NowPic;
            }

            public String getExpressNum() {
                return ExpressNum;
            }

            public void setExpressNum(String ExpressNum) {
                this.ExpressNum = ExpressNum;
            }

            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean IsDel) {
                this.IsDel = IsDel;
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

            public String getSpecieName() {
                return SpecieName;
            }

            public void setSpecieName(String SpecieName) {
                this.SpecieName = SpecieName;
            }

            public String getExpress() {
                return Express;
            }

            public void setExpress(String Express) {
                this.Express = Express;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getAuther() {
                return Auther;
            }

            public void setAuther(String Auther) {
                this.Auther = Auther;
            }

            public int getWorkId() {
                return WorkId;
            }

            public void setWorkId(int WorkId) {
                this.WorkId = WorkId;
            }

            public String getPic() {
                return Pic;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public int getOrderId() {
                return OrderId;
            }

            public void setOrderId(int OrderId) {
                this.OrderId = OrderId;
            }

            public int getBuyBackId() {
                return BuyBackId;
            }

            public void setBuyBackId(int BuyBackId) {
                this.BuyBackId = BuyBackId;
            }

            public String getCertPic() {
                return CertPic;
            }

            public void setCertPic(String CertPic) {
                this.CertPic = CertPic;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public String getBuyBackNum() {
                return BuyBackNum;
            }

            public void setBuyBackNum(String BuyBackNum) {
                this.BuyBackNum = BuyBackNum;
            }

            public int getTempcolumn() {
                return tempcolumn;
            }

            public void setTempcolumn(int tempcolumn) {
                this.tempcolumn = tempcolumn;
            }

            public double getPrice() {
                return Price;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public String getWorkName() {
                return WorkName;
            }

            public void setWorkName(String WorkName) {
                this.WorkName = WorkName;
            }

            public int getDepartmentId() {
                return DepartmentId;
            }

            public void setDepartmentId(int DepartmentId) {
                this.DepartmentId = DepartmentId;
            }

            public String getPayTime() {
                return PayTime;
            }

            public void setPayTime(String PayTime) {
                this.PayTime = PayTime;
            }

            public int getTemprownumber() {
                return temprownumber;
            }

            public void setTemprownumber(int temprownumber) {
                this.temprownumber = temprownumber;
            }
        }
    }
}
