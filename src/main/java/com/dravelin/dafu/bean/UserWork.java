/*
 * One page of works offered for buy-back: firstPage and lastPage tell a pager whether earlier or
 * later pages exist, and list holds the rows of this page. Field names are spelled exactly as in
 * the JSON, Auther included.
 */
package com.dravelin.dafu.bean;

import java.util.List;

/**
 * 可回购的作品，分页 {code, msg, data:{firstPage, lastPage, list:[...]}}
 */
public class UserWork {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean firstPage;
        private boolean lastPage;
        private List<ListBean> list;

        public boolean isFirstPage() {
            return firstPage;
        }

        /**
         * Once this is true a pager has no further page to request.
         */
        public boolean isLastPage() {
            return lastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Both ids are ints, so a missing key reads as 0 rather than null.
             */
            private int WorkId;
            private int OrderId;
            private String Name;
            private String Auther;
            private String No;
            private String Pic;

            public int getWorkId() {
                return WorkId;
            }

            public int getOrderId() {
                return OrderId;
            }

            public String getName() {
                return Name;
            }

            public String getAuther() {
                return Auther;
            }

            public String getNo() {
                return No;
            }

            public String getPic() {
                return Pic;
            }
        }
    }
}
