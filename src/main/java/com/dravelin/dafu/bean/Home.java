/*
 * Plain data holders with no logic: a top-level object carries an int code, msg and state strings
 * and one DataBean, and that DataBean carries three lists of nested static bean types. Values move
 * only through getter and setter pairs; no method validates, copies, sorts or derives anything, so
 * a getter returns exactly what the last setter stored. Before any setter runs, int fields read 0,
 * boolean fields false and every reference field, lists included, reads null, so readers must
 * check before iterating or dereferencing.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * Nothing ties code, msg, state and data to each other; a caller can set any combination, and
 * getData keeps returning null until setData has been called.
 */
public class Home {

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
     * Static nested class, so it can be created without a Home instance; its three lists are
     * independent of one another and may each be null, empty or of different lengths.
     */
    public static class DataBean {
        private List<BannerListBean> bannerList;
        private List<TypeListBean> typeList;
        private List<ClassListBean> classList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        /**
         * Stores the caller's list reference itself, so later changes made through that list, or
         * through the list handed out by getBannerList, show up in this bean and in every other
         * holder of the same list.
         */
        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        public List<TypeListBean> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<TypeListBean> typeList) {
            this.typeList = typeList;
        }

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public void setClassList(List<ClassListBean> classList) {
            this.classList = classList;
        }

        /**
         * Fields start with a capital letter while setter parameters are lower-case, so each
         * setter can assign with the bare field name and still reach the field rather than the
         * parameter.
         */
        public static class BannerListBean {

            private int BannerId;
            private String Link;
            private String Loc;
            private String CreateTime;
            private boolean IsDel;
            /**
             * Typed as Object, so any value, null included, can be stored here; a reader must
             * check the runtime type before using it as anything more specific.
             */
            private Object DelTime;
            /**
             * Sort is stored as given; nothing in these classes orders bannerList by it, so any
             * ordering has to happen where the list is used.
             */
            private int Sort;

            public String getLoc() {
                return Loc;
            }

            public void setLoc(String loc) {
                Loc = loc;
            }

            public Object getDelTime() {
                return DelTime;
            }

            public void setDelTime(Object delTime) {
                DelTime = delTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String createTime) {
                CreateTime = createTime;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
            }

            public int getBannerId() {
                return BannerId;
            }

            public void setBannerId(int bannerId) {
                BannerId = bannerId;
            }

            /**
             * The boolean getter is the field name with an is prefix, giving isIsDel; setting
             * IsDel to true changes nothing else, since DelTime is a separate field that no method
             * here touches.
             */
            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean isDel) {
                IsDel = isDel;
            }

            public String getLink() {
                return Link;
            }

            public void setLink(String link) {
                Link = link;
            }
        }

        /**
         * Same field set as ClassListBean except that Pic1 and Pic2 are Object here and String
         * there, so code handling entries of both kinds cannot share one picture accessor without
         * a cast or conversion.
         */
        public static class TypeListBean {

            private int DictionaryId;
            private String Name;
            private Object Pic2;
            private Object Pic1;
            private int Sort;
            private boolean IsDel;
            private int Type;
            private Object Remark;
            /**
             * AppTime is kept as raw text with no parsing or format check, so comparing two values
             * compares strings, not points in time.
             */
            private String AppTime;
            /**
             * ParentId is an Object rather than an int like DictionaryId, so it can hold null;
             * nothing here checks that it matches the DictionaryId of any other entry.
             */
            private Object ParentId;

            public Object getParentId() {
                return ParentId;
            }

            public void setParentId(Object parentId) {
                ParentId = parentId;
            }

            public int getDictionaryId() {
                return DictionaryId;
            }

            public void setDictionaryId(int dictionaryId) {
                DictionaryId = dictionaryId;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public Object getPic2() {
                return Pic2;
            }

            public void setPic2(Object pic2) {
                Pic2 = pic2;
            }

            public Object getPic1() {
                return Pic1;
            }

            public void setPic1(Object pic1) {
                Pic1 = pic1;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
            }

            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean isDel) {
                IsDel = isDel;
            }

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public Object getRemark() {
                return Remark;
            }

            public void setRemark(Object remark) {
                Remark = remark;
            }

            public String getAppTime() {
                return AppTime;
            }

            public void setAppTime(String appTime) {
                AppTime = appTime;
            }

        }

        /**
         * Unlike TypeListBean, Pic1 and Pic2 are String here, so getPic1 and getPic2 need no cast,
         * though either can still return null if never set.
         */
        public static class ClassListBean {

            private int DictionaryId;
            private String Name;
            private String Pic2;
            private String Pic1;
            private int Sort;
            private boolean IsDel;
            private int Type;
            /**
             * Remark and ParentId stay Object in this class too, so the picture fields are the
             * only ones whose types differ between the two list entry classes.
             */
            private Object Remark;
            private String AppTime;
            private Object ParentId;

            public Object getParentId() {
                return ParentId;
            }

            public void setParentId(Object parentId) {
                ParentId = parentId;
            }

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public String getPic1() {
                return Pic1;
            }

            public void setPic1(String pic1) {
                Pic1 = pic1;
            }

            public int getDictionaryId() {
                return DictionaryId;
            }

            public void setDictionaryId(int dictionaryId) {
                DictionaryId = dictionaryId;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
            }

            public boolean isIsDel() {
                return IsDel;
            }

            public void setIsDel(boolean isDel) {
                IsDel = isDel;
            }

            public String getAppTime() {
                return AppTime;
            }

            public void setAppTime(String appTime) {
                AppTime = appTime;
            }

            public String getPic2() {
                return Pic2;
            }

            public void setPic2(String pic2) {
                Pic2 = pic2;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public Object getRemark() {
                return Remark;
            }

            public void setRemark(Object remark) {
                Remark = remark;
            }
        }
    }
}
