/*
 * Callback receiving select-all flag, selected item count and money after each change.
 */
package com.dravelin.dafu.ui.shoppingcar;

public interface UpdateView {

    void update(boolean isAll, int count, double money);

}
