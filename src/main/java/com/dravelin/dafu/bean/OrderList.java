/*
 * Plain data holder for a page of orders: the outer object carries a numeric code, a message, a
 * state string and a DataBean payload. DataBean carries page counters and flags plus a list of
 * ListBean orders, and each ListBean carries its own list of OrderWorkListBean entries. Each
 * method only returns one field or overwrites it; nothing computes, checks or links values.
 * Callers therefore walk getData(), then getList(), then getOrderWorkList(), and must handle null
 * at each step, since object and list fields stay null until a setter runs.
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class OrderList {


    /**
     * Payload of the wrapper; null until setData is called, so getData().getList() on an object
     * whose data was never set throws NullPointerException.
     */
    private DataBean data;
    private String msg;
    /**
     * Primitive, so a code that was never set reads as 0 rather than null; the class gives no
     * meaning to any particular value.
     */
    private int code;
    private String state;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored int unchanged; any mapping from code to success or failure lives with the
     * caller.
     */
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
     * Page counters and flags stored next to the list of orders they describe. Values are kept
     * exactly as set: totalPage is not derived from totalRow and pageSize, and firstPage and
     * lastPage are not derived from pageNumber. A caller that changes one of them must set the
     * others itself to keep them consistent.
     */
    public static class DataBean {

        /**
         * Both flags default to false, so an instance with nothing set claims to be neither the
         * first nor the last page.
         */
        private boolean firstPage;
        /**
         * Counters are plain ints that default to 0 and accept any value, negatives included,
         * since the setters do no range checks.
         */
        private int totalPage;
        private int pageSize;
        private int totalRow;
        private int pageNumber;
        private boolean lastPage;
        /**
         * May be null or empty; setList stores the caller's list reference rather than a copy, so
         * later changes to that list show through getList.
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

        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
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

        /**
         * Returns the stored reference itself, so a caller that adds or removes entries changes
         * this page's contents directly.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One order: money amounts, payment fields, flags, a numeric status and a separate status
         * text, plus the list of work entries it contains.
         */
        public static class ListBean {

            /**
             * Fields declared as Object here (DelTime, Address, Phone, WorkId, OtherCost,
             * Contacts, Price) accept a value of any type. Readers must check with instanceof or
             * cast, and a wrong cast fails only at run time with ClassCastException.
             */
            private Object DelTime;
            private Object Address;
            /**
             * Kept apart from the numeric Status; nothing here keeps the text and the number in
             * step.
             */
            private String StatusText;
            private int Count;
            private String OrderNum;
            private Object Phone;
            private int AddrId;
            private boolean IsDel;
            private int Status;
            private boolean IsInstall;
            /**
             * PayAmount and Amount are doubles, so arithmetic on them carries binary
             * floating-point rounding; for example 0.1 + 0.2 yields 0.30000000000000004 rather
             * than 0.3.
             */
            private double PayAmount;
            private String OutTradeNo;
            private double Amount;
            /**
             * CreateTime and PayTime are plain strings; no parsing or format check happens here,
             * so any text, or null, is accepted.
             */
            private String CreateTime;
            private Object WorkId;
            private int PayType;
            private int OrderId;
            private int Type;
            private Object OtherCost;
            private Object Contacts;
            /**
             * Unlike the capitalized fields around them, tempcolumn and temprownumber are
             * lower-case. Because each setter parameter has exactly the same name, those setters
             * must assign through this to reach the field.
             */
            private int tempcolumn;
            private Object Price;
            private int UserId;
            private boolean IsMount;
            private String PayTime;
            private String TradeNo;
            private int temprownumber;
            private boolean IsSend;
            /**
             * Null until set, and stored by reference like the page list; its elements are the
             * same type that OrderSection wraps as item rows.
             */
            private List<OrderWorkListBean> orderWorkList;

            public Object getDelTime() {
                return DelTime;
            }

            /**
             * The parameter is lower-case and the field capitalized; Java names are
             * case-sensitive, so the bare assignment writes the field without needing this.
             */
            public void setDelTime(Object delTime) {
                DelTime = delTime;
            }

            public Object getAddress() {
                return Address;
            }

            public void setAddress(Object address) {
                Address = address;
            }

            public String getStatusText() {
                return StatusText;
            }

            public void setStatusText(String statusText) {
                StatusText = statusText;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int count) {
                Count = count;
            }

            public String getOrderNum() {
                return OrderNum;
            }

            public void setOrderNum(String orderNum) {
                OrderNum = orderNum;
            }

            public Object getPhone() {
                return Phone;
            }

            public void setPhone(Object phone) {
                Phone = phone;
            }

            public int getAddrId() {
                return AddrId;
            }

            public void setAddrId(int addrId) {
                AddrId = addrId;
            }

            /**
             * Named isIsDel because the is- prefix is added to the field name IsDel; the same
             * pattern gives isIsInstall, isIsMount and isIsSend.
             */
            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean isDel) {
                IsDel = isDel;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int status) {
                Status = status;
            }

            public boolean isIsInstall() {
                return IsInstall;
            }

            public void setIsInstall(boolean isInstall) {
                IsInstall = isInstall;
            }

            public double getPayAmount() {
                return PayAmount;
            }

            public void setPayAmount(double payAmount) {
                PayAmount = payAmount;
            }

            public String getOutTradeNo() {
                return OutTradeNo;
            }

            public void setOutTradeNo(String outTradeNo) {
                OutTradeNo = outTradeNo;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double amount) {
                Amount = amount;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String createTime) {
                CreateTime = createTime;
            }

            /**
             * WorkId is Object on the order, while OrderWorkListBean declares its WorkId as int,
             * so values from the two cannot be compared without a cast or conversion.
             */
            public Object getWorkId() {
                return WorkId;
            }

            public void setWorkId(Object workId) {
                WorkId = workId;
            }

            public int getPayType() {
                return PayType;
            }

            public void setPayType(int payType) {
                PayType = payType;
            }

            /**
             * OrderWorkListBean also has an int OrderId; nothing here checks that each child's
             * OrderId matches the OrderId of the order holding it.
             */
            public int getOrderId() {
                return OrderId;
            }

            public void setOrderId(int orderId) {
                OrderId = orderId;
            }

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public Object getOtherCost() {
                return OtherCost;
            }

            public void setOtherCost(Object otherCost) {
                OtherCost = otherCost;
            }

            public Object getContacts() {
                return Contacts;
            }

            public void setContacts(Object contacts) {
                Contacts = contacts;
            }

            public int getTempcolumn() {
                return tempcolumn;
            }

            public void setTempcolumn(int tempcolumn) {
                this.tempcolumn = tempcolumn;
            }

            public Object getPrice() {
                return Price;
            }

            public void setPrice(Object price) {
                Price = price;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int userId) {
                UserId = userId;
            }

            public boolean isIsMount() {
                return IsMount;
            }

            public void setIsMount(boolean isMount) {
                IsMount = isMount;
            }

            public String getPayTime() {
                return PayTime;
            }

            public void setPayTime(String payTime) {
                PayTime = payTime;
            }

            public String getTradeNo() {
                return TradeNo;
            }

            public void setTradeNo(String tradeNo) {
                TradeNo = tradeNo;
            }

            public int getTemprownumber() {
                return temprownumber;
            }

            public void setTemprownumber(int temprownumber) {
                this.temprownumber = temprownumber;
            }

            public boolean isIsSend() {
                return IsSend;
            }

            public void setIsSend(boolean isSend) {
                IsSend = isSend;
            }

            public List<OrderWorkListBean> getOrderWorkList() {
                return orderWorkList;
            }

            public void setOrderWorkList(List<OrderWorkListBean> orderWorkList) {
                this.orderWorkList = orderWorkList;
            }

            /**
             * One work entry within an order: identifiers, names, prices, flow fields and flags.
             * Its fields largely mirror WorkDetails.DataBean, but some types and members differ:
             * QrCode is Object here and String there, DeptId appears here instead of DeptName, and
             * there is no image list. Code copying between the two must handle those differences.
             */
            public static class OrderWorkListBean {

                private String TypeName;
                /**
                 * OWId, WorkId and OrderId are three separate ints, each defaulting to 0 when
                 * unset; the class ties none of them to another.
                 */
                private int OWId;
                private int ClassId;
                private int SpecieId;
                private int Count;
                private String AppTime;
                private String Name;
                /**
                 * QrCode, DeptId and Place are Object, so reading them as a specific type needs a
                 * check or cast.
                 */
                private Object QrCode;
                /**
                 * OrderStatus, Status, FlowStatus and FlowStep are independent ints stored without
                 * checks, so any int is accepted and a change to one never updates another.
                 */
                private int OrderStatus;
                private boolean IsBuyBack;
                private String ClassName;
                private boolean IsDel;
                /**
                 * BuyPrice, Fee and Pricing are doubles with the same rounding behaviour as the
                 * order amounts. IsPricing is a separate flag that does not follow from Pricing,
                 * so Pricing 0.0 with IsPricing true is accepted as set.
                 */
                private double BuyPrice;
                private int Status;
                private String No;
                private int TypeId;
                private int AdminId;
                private String SpecieName;
                private String Auther;
                private double Fee;
                private String Material;
                private int WorkId;
                private int FlowStep;
                private String Pic;
                private int OrderId;
                private Object DeptId;
                private int FlowStatus;
                private boolean IsSell;
                private String Content;
                private String Siza;
                private Object Place;
                private boolean IsMount;
                private double Pricing;
                private boolean IsPricing;

                public String getTypeName() {
                    return TypeName;
                }

                public void setTypeName(String typeName) {
                    TypeName = typeName;
                }

                public int getOWId() {
                    return OWId;
                }

                /**
                 * Parameter owId differs from the field OWId only in case, which is enough for the
                 * bare assignment to target the field.
                 */
                public void setOWId(int owId) {
                    OWId = owId;
                }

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

                public Object getQrCode() {
                    return QrCode;
                }

                public void setQrCode(Object qrCode) {
                    QrCode = qrCode;
                }

                public int getOrderStatus() {
                    return OrderStatus;
                }

                public void setOrderStatus(int orderStatus) {
                    OrderStatus = orderStatus;
                }

                public boolean isIsBuyBack() {
                    return IsBuyBack;
                }

                public void setIsBuyBack(boolean isBuyBack) {
                    IsBuyBack = isBuyBack;
                }

                public String getClassName() {
                    return ClassName;
                }

                public void setClassName(String className) {
                    ClassName = className;
                }

                public boolean isIsDel() {
                    return IsDel;
                }

                public void setIsDel(boolean isDel) {
                    IsDel = isDel;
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

                public int getOrderId() {
                    return OrderId;
                }

                public void setOrderId(int orderId) {
                    OrderId = orderId;
                }

                public Object getDeptId() {
                    return DeptId;
                }

                public void setDeptId(Object deptId) {
                    DeptId = deptId;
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
            }
        }
    }
}
