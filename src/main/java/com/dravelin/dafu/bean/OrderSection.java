/*
 * Wraps one OrderList work entry, or a header string, as a section row for the com.chad.library
 * adapter.
 */
package com.dravelin.dafu.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class OrderSection extends SectionEntity<OrderList.DataBean.ListBean.OrderWorkListBean> {

    public OrderSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public OrderSection(OrderList.DataBean.ListBean.OrderWorkListBean t) {
        super(t);
    }
}
