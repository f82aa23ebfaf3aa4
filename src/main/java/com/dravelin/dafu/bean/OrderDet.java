/*
 * Holds one order as a tree of plain values: a top-level code, msg and state with a DataBean that
 * carries the order's own fields, one AddrBean and two lists of nested OrderWorkListBean and
 * DeliverysBean entries. Values flow only in through setters and out through getters; no method
 * validates, copies, converts or derives anything, and no field is kept in step with another.
 * Until a setter runs, ints read 0, doubles 0.0, booleans false and every reference, including
 * addr and both lists, reads null, so readers must check before dereferencing.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * Same four top-level fields as Home, but data is this class's own DataBean; the two DataBean
 * classes are unrelated types despite sharing a simple name, so one cannot be assigned to the
 * other.
 */
public class OrderDet {

    private int code;
    private DataBean data;
    private String msg;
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
     * Static nested class, so it can be built without an OrderDet instance; addr and the two lists
     * are each set as whole objects, so getAddr returns null until setAddr runs even when AddrId
     * is nonzero.
     */
    public static class DataBean {

        private int UserId;
        private int OrderId;
        private String OrderNum;
        /**
         * PayAmount is a double while Amount and Count are ints, so only PayAmount can carry a
         * fractional part; nothing here computes any of the three from the others.
         */
        private double PayAmount;
        private int Amount;
        private int Count;
        private boolean IsDel;
        private Object DelTime;
        /**
         * PayTime and CreateTime are raw strings with no parsing or format check, so ordering or
         * comparing them compares text, not points in time.
         */
        private String PayTime;
        private String OutTradeNo;
        private String TradeNo;
        private String CreateTime;
        /**
         * StatusText and Status are stored independently and no code maps the int to the text, so
         * a caller that changes one must update the other itself to keep them matching.
         */
        private String StatusText;
        private int Status;
        private int Type;
        /**
         * WorkId is an Object here but an int in OrderWorkListBean, so comparing the two needs a
         * type check or conversion first; this one can also hold null.
         */
        private Object WorkId;
        private boolean IsSend;
        /**
         * AddrId and addr.AddrId are separate fields that no method links, so setting one leaves
         * the other unchanged and they can disagree.
         */
        private int AddrId;
        private AddrBean addr;
        /**
         * Price and OtherCost are Object, unlike the double PayAmount, so they may hold null or
         * any type and must be checked before arithmetic.
         */
        private Object Price;
        private boolean IsInstall;
        private Object OtherCost;
        /**
         * IsMount exists both here and on each OrderWorkListBean entry; none of these setters
         * copies one into the other.
         */
        private boolean IsMount;
        /**
         * Both list setters store the caller's reference itself, so later changes through that
         * list, or through the list a getter returns, are seen by this bean and by every other
         * holder.
         */
        private List<OrderWorkListBean> orderWorkList;
        private List<DeliverysBean> deliverys;
        private int PayType;

        public Object getDelTime() {
            return DelTime;
        }

        public void setDelTime(Object delTime) {
            DelTime = delTime;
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

        public int getAddrId() {
            return AddrId;
        }

        public void setAddrId(int addrId) {
            AddrId = addrId;
        }

        /**
         * Boolean getters take the field name with an is prefix, giving isIsDel, isIsInstall and
         * the like; setting IsDel does not touch DelTime.
         */
        public boolean isIsDel() {
            return IsDel;
        }

        public void setIsDel(boolean isDel) {
            IsDel = isDel;
        }

        public AddrBean getAddr() {
            return addr;
        }

        /**
         * Stores the AddrBean reference given, so edits made later through that object are visible
         * here without calling setAddr again.
         */
        public void setAddr(AddrBean addr) {
            this.addr = addr;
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

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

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

        public List<DeliverysBean> getDeliverys() {
            return deliverys;
        }

        public void setDeliverys(List<DeliverysBean> deliverys) {
            this.deliverys = deliverys;
        }

        /**
         * Area, City and Province are plain ints with no lookup in these classes, so turning them
         * into place names is left to other code; FullName, Addr and Name are stored separately
         * and never combined here.
         */
        public static class AddrBean {

            private int AddrId;
            private String FullName;
            private String Addr;
            private boolean IsDel;
            private String Phone;
            private String CreateDate;
            private String Name;
            private int Area;
            private int City;
            private int Province;
            /**
             * UserId here and UserId on the enclosing DataBean are independent fields; nothing
             * checks that the address belongs to the order's user.
             */
            private int UserId;
            /**
             * Setting IsDefault to true on one AddrBean does not clear it on any other instance,
             * since each bean only ever writes its own field.
             */
            private boolean IsDefault;

            public boolean isIsDefault() {
                return IsDefault;
            }

            public void setIsDefault(boolean isDefault) {
                IsDefault = isDefault;
            }

            public int getArea() {
                return Area;
            }

            public void setArea(int area) {
                Area = area;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int userId) {
                UserId = userId;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String phone) {
                Phone = phone;
            }

            public int getAddrId() {
                return AddrId;
            }

            public void setAddrId(int addrId) {
                AddrId = addrId;
            }

            public String getFullName() {
                return FullName;
            }

            public void setFullName(String fullName) {
                FullName = fullName;
            }

            public int getCity() {
                return City;
            }

            public void setCity(int city) {
                City = city;
            }

            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean isDel) {
                IsDel = isDel;
            }

            public String getCreateDate() {
                return CreateDate;
            }

            public void setCreateDate(String createDate) {
                CreateDate = createDate;
            }

            public int getProvince() {
                return Province;
            }

            public void setProvince(int province) {
                Province = province;
            }

            public String getAddr() {
                return Addr;
            }

            public void setAddr(String addr) {
                Addr = addr;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }

        /**
         * Each entry has its own OrderId and WorkId, and its own Status, OrderStatus and
         * FlowStatus ints; none is read from or checked against the enclosing DataBean, so an
         * entry's OrderStatus can differ from the order's Status.
         */
        public static class OrderWorkListBean {

            private int OWId;
            private int AdminId;
            private int FlowStatus;
            private int Status;
            private int Count;
            private int FlowStep;
            private boolean IsDel;
            private int ClassId;
            private int SpecieId;
            private String TypeName;
            private int TypeId;
            private String SpecieName;
            private int OrderId;
            private int WorkId;
            private int OrderStatus;
            private int DeptId;
            /**
             * Pricing and IsPricing are set separately; getPricing returns the stored double even
             * when IsPricing is false, and 0.0 if it was never set.
             */
            private double Pricing;
            private boolean IsPricing;
            private boolean IsSell;
            private String Name;
            private String Material;
            /**
             * Siza and Auther are used as they stand, and their accessors follow them as getSiza
             * and getAuther, so any code that finds properties by accessor or field name must use
             * these exact spellings.
             */
            private String Siza;
            private String Auther;
            private double Fee;
            private boolean IsMount;
            private String Content;
            private String Place;
            private String Pic;
            /**
             * BuyPrice and IsBuyBack, like Fee, are set independently; no method checks that
             * BuyPrice is nonzero when IsBuyBack is true or derives one from the other.
             */
            private double BuyPrice;
            private boolean IsBuyBack;
            private String ClassName;
            /**
             * QrCode is an Object and may hold null or any runtime type; readers must check before
             * treating it as text or image data.
             */
            private Object QrCode;
            private String No;
            private String AppTime;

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
             * The parameter owId differs from the field OWId only in case, and since Java names
             * are case-sensitive the bare assignment writes the field.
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

            public int getDeptId() {
                return DeptId;
            }

            public void setDeptId(int deptId) {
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

            public String getPlace() {
                return Place;
            }

            public void setPlace(String place) {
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

        /**
         * Each delivery entry carries its own OrderId, which nothing here checks against the
         * enclosing DataBean's OrderId, and an int Type whose values no code here interprets.
         */
        public static class DeliverysBean {

            private int Id;
            private int OrderId;
            private String Name;
            /**
             * Name and Content are free text stored as given, with no length limit or format
             * check.
             */
            private String Content;
            private int Type;

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String content) {
                Content = content;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public int getOrderId() {
                return OrderId;
            }

            public void setOrderId(int orderId) {
                OrderId = orderId;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }
    }
}
