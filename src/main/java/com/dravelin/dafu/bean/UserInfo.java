/*
 * Data holder for one user record wrapped with a code, a message and a state: the outer object
 * carries those three plus a DataBean of account, profile, counter and flag fields. Every method
 * only returns or overwrites one field, so nothing validates or derives values, and data stays
 * null until setData runs.
 */
package com.dravelin.dafu.bean;

public class UserInfo {


    /**
     * Null until set, so chained calls such as getData().getNickName() need a null check first.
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

    public static class DataBean {

        /**
         * Declared as Object, so any type or null can be stored and readers must check or cast
         * before use.
         */
        private Object DelTime;
        private String Account;
        /**
         * The counters whose names end in Num are independent ints defaulting to 0; nothing here
         * sums them or keeps them consistent with any order list.
         */
        private int DaishouhuoNum;
        private String CreateTime;
        private int YiwanchengNum;
        private String NickName;
        private String OpenId;
        private String Avatar;
        private int DaizhifuNum;
        private int UserId;
        private String Password;
        /**
         * Yields the accessor isIsDel, since the is- prefix is added to the field name IsDel.
         */
        private boolean IsDel;
        private int YizhifuNum;

        public String getAccount() {
            return Account;
        }

        public void setAccount(String account) {
            Account = account;
        }

        public Object getDelTime() {
            return DelTime;
        }

        public void setDelTime(Object delTime) {
            DelTime = delTime;
        }

        public int getDaishouhuoNum() {
            return DaishouhuoNum;
        }

        public void setDaishouhuoNum(int daishouhuoNum) {
            DaishouhuoNum = daishouhuoNum;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getYiwanchengNum() {
            return YiwanchengNum;
        }

        public void setYiwanchengNum(int yiwanchengNum) {
            YiwanchengNum = yiwanchengNum;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getOpenId() {
            return OpenId;
        }

        public void setOpenId(String openId) {
            OpenId = openId;
        }

        public String getAvatar() {
            return Avatar;
        }

        public void setAvatar(String avatar) {
            Avatar = avatar;
        }

        public int getDaizhifuNum() {
            return DaizhifuNum;
        }

        public void setDaizhifuNum(int daizhifuNum) {
            DaizhifuNum = daizhifuNum;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public boolean isIsDel() {
            return IsDel;
        }

        public void setIsDel(boolean isDel) {
            IsDel = isDel;
        }

        public int getYizhifuNum() {
            return YizhifuNum;
        }

        public void setYizhifuNum(int yizhifuNum) {
            YizhifuNum = yizhifuNum;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }
    }
}
