/*
 * Holds two lists, typeList and classList, whose elements each carry a DictionaryId, Name, Type,
 * Sort and related fields. The two element types match field for field except Pic1, which is
 * Object in TypeListBean and String in ClassListBean. Unlike the wrapper classes beside it, this
 * one has no code, message or state, only the two lists, both null until their setters run. No
 * method filters, sorts or links entries across the lists.
 */
package com.dravelin.dafu.bean;

import java.util.List;

public class WorkClasses {
    /**
     * Stored by reference: setTypeList and setClassList keep the caller's list, so later changes
     * to that list show here.
     */
    private List<TypeListBean> typeList;
    private List<ClassListBean> classList;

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
     * Sort is only stored; getTypeList returns entries in the order they were set, so any ordering
     * by Sort is left to callers.
     */
    public static class TypeListBean {

        private int DictionaryId;
        private String Name;
        private int Type;
        private int Sort;
        /**
         * ParentId is Object, so it may hold any type or null, and reading it as a number needs a
         * check or cast.
         */
        private Object ParentId;
        private boolean IsDel;
        private String AppTime;
        /**
         * Pic1, Pic2 and Remark are all Object in this type, unlike ClassListBean where Pic1 is a
         * String.
         */
        private Object Pic1;
        private Object Pic2;
        private Object Remark;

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

        public Object getPic1() {
            return Pic1;
        }

        public void setPic1(Object pic1) {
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

        public Object getPic2() {
            return Pic2;
        }

        public void setPic2(Object pic2) {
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

    /**
     * Same fields as TypeListBean except that Pic1 is a String, so code reading pictures from both
     * lists cannot treat Pic1 the same way without converting.
     */
    public static class ClassListBean {

        private int DictionaryId;
        private String Name;
        private int Type;
        private int Sort;
        private Object ParentId;
        private boolean IsDel;
        private String AppTime;
        /**
         * Typed String here, so getPic1 can be used as text directly, though it is still null when
         * never set.
         */
        private String Pic1;
        private Object Pic2;
        private Object Remark;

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

        public Object getPic2() {
            return Pic2;
        }

        public void setPic2(Object pic2) {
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
