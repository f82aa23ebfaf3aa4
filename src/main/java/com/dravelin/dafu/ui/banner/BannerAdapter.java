package com.dravelin.dafu.ui.banner;

import android.view.View;

/**
 * Banner的适配器
 */
public abstract class BannerAdapter {

    /**
     * 获取要显示的view
     *
     * @param position    数据源中的位置，应该通过该位置获取数据源中的数据
     * @param convertView 可能是一个空的或者是之前被使用过的View，如果为空，就通过context获取xml设置给这个View，这样就提高了效率
     * @return 要显示的view，
     */
    public abstract View getView(int position, View convertView);

    /**
     * 获取当前需要显示的Banner个数
     *
     * @return 当前轮播的个数
     */
    public abstract int getCount();


    /**
     * 获取当前轮播图片的描述
     */
    public String getBannerDesc(int position) {
        // Default is an empty description, so the banner text shows nothing unless a subclass
        // overrides this.
        return "";
    }

}
