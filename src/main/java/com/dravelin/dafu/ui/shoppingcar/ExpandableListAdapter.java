/*
 * Backs a two-level shopping-cart list in which each group is one entry of the Car's cart list and
 * each child is one work in that group. Rows are recycled through view holders kept in each row's
 * tag. Both kinds of check box share one click listener. It reads the position back from the box's
 * tag and updates the selection flags in the Car model. It then recomputes the running item count
 * and money total, redraws the list and reports select-all, count and money through the UpdateView
 * listener.
 */
package com.dravelin.dafu.ui.shoppingcar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelin.dafu.R;
import com.dravelin.dafu.bean.Car;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.utils.Kit;

/**
 * 购物车二级列表适配器
 *
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows and, cast to Activity, to open a work's details, so it must be an
     * Activity for row clicks to work.
     */
    private Context context;

    /**
     * Shared model holding both the list data and the selection flags, count and money that the
     * click listener changes in place.
     */
    private Car car;

    private GlideHelper mGlideHelper;

    public ExpandableListAdapter(Context context, Car car, GlideHelper glideHelper) {
        this.context = context;
        this.car = car;
        this.mGlideHelper = glideHelper;
    }

    @Override
    public int getGroupCount() {
        // Group count, children and items are read fresh from the model on every call, so changes
        // to the car list show after the next refresh.
        return car.getCarList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return car.getCarList().get(groupPosition).getWorkList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return car.getCarList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return car.getCarList().get(groupPosition).getWorkList().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when items move, which fits hasStableIds returning
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        // A recycled row keeps its holder in the view tag, so inflation and the id lookups happen
        // only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopingcargroup, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The group box's tag is the bare group index; the listener tells it apart from a child
        // tag because it has no comma.
        groupViewHolder.cbGroupItem.setTag(groupPosition);

        groupViewHolder.cbGroupItem.setOnClickListener(checkClickListener);

        groupViewHolder.tvPosition.setText(car.getCarList().get(groupPosition).getDeptName());

        // A selected group's box is set only when it is not already checked, so an already checked
        // box gets no extra set call.
        if (car.getCarList().get(groupPosition).isselected()) {
            if (!groupViewHolder.cbGroupItem.isChecked())
                groupViewHolder.cbGroupItem.setChecked(true);
        } else {
            groupViewHolder.cbGroupItem.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // 子布局对象
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopingcarchild, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }


        // Child tags hold group and child index, e.g. "1,3" for the fourth work of the second
        // group; the listener splits on the comma to recover both.
        String childTag = groupPosition + "," + childPosition;
        childViewHolder.cbItem.setTag(childTag);
        childViewHolder.cbItem.setOnClickListener(checkClickListener);

        if (car.getCarList().get(groupPosition).getWorkList().get(childPosition).isselected()) {
            childViewHolder.cbItem.setChecked(true);
        } else {
            childViewHolder.cbItem.setChecked(false);
        }

        final Car.CarListBean.WorkListBean work = car.getCarList().get(groupPosition).getWorkList().get(childPosition);

        mGlideHelper.setRectangleImage(childViewHolder.carWorkImg,work.getPic());

        // A new listener is attached on every bind, so a recycled row opens the work it now shows,
        // captured in the final work variable.
        childViewHolder.carWorkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showWorksDetails((Activity) context, work.getWorkId());
            }
        });
        childViewHolder.carWorkName.setText(work.getName());
        childViewHolder.carWorkNo.setText(work.getNo());
        childViewHolder.carWorkType.setText(work.getClassName() + "-" + work.getTypeName());
        childViewHolder.carWorkPrice.setText("￥" + Kit.me.doubleToString(work.getPricing()));
        childViewHolder.carWorkSpecie.setText(work.isIsMount() ? "已装裱" : "未装裱");

        return convertView;
    }

    // 选择框状态改变监听器
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Count is filled only for a group tag, so it stays 0 on child clicks, where it is not
            // used.
            String tag = (v.getTag()).toString();
            int groupPosition = 0;
            int childPosition = 0;
            int allcount = car.getAllcount();
            double allmoney = car.getAllmoney();
            int count = 0;
            int totalGroup = 0;
            if (tag.contains(",")) {    //如果是child的tag，则使用坐标来获取
                String[] pos = tag.split(",");//从0开始
                groupPosition = Integer.parseInt(pos[0]);
                childPosition = Integer.parseInt(pos[1]);
            } else {
                groupPosition = Integer.parseInt(tag);//从0开始
                count = car.getCarList().get(groupPosition).getWorkList().size();
            }
            // Both branches treat isChecked() as the state before this click, so the new selection
            // is its negation.
            switch (v.getId()) {
                case R.id.cb_GroupItem:
                    Log.e("wqf", "父item被点击");
                    SmoothCheckBox cbGroupChecked = (SmoothCheckBox) v;
                    car.getCarList().get(groupPosition).setIsselected(!cbGroupChecked.isChecked());
                    if (!cbGroupChecked.isChecked()) {  //将全选菜单选中，将子菜单全部选中
                        // Only children not yet selected are added: a group of 3 works with 1
                        // already selected adds 2 to the count and those two prices to the money.
                        for (int i = 0; i < count; i++) {
                            if (!car.getCarList().get(groupPosition).getWorkList().get(i).isselected()) {
                                allcount++;
                                car.getCarList().get(groupPosition).getWorkList().get(i).setIsselected(!cbGroupChecked.isChecked());
                                allmoney = allmoney + car.getCarList().get(groupPosition).getWorkList().get(i).getPricing();
                            }
                        }
                    } else {
                        // Deselecting takes the whole group off, e.g. three works priced 10, 20
                        // and 30 remove 3 from the count and 60 from the money.
                        allcount = allcount - count;
                        for (int i = 0; i < count; i++) {
                            car.getCarList().get(groupPosition).getWorkList().get(i).setIsselected(!cbGroupChecked.isChecked());
                            allmoney = allmoney - car.getCarList().get(groupPosition).getWorkList().get(i).getPricing();
                        }
                    }

                    // Select-all becomes true only when every group is selected.
                    for (int i = 0; i < car.getCarList().size(); i++) {
                        if (car.getCarList().get(i).isselected())
                            totalGroup++;
                    }
                    if (totalGroup == car.getCarList().size()) car.setAllSelect(true);
                    else car.setAllSelect(false);

                    car.setAllcount(allcount);
                    car.setAllmoney(allmoney);
                    // Redrawing sets every box again from the updated flags; the listener then
                    // receives the same totals stored in the model.
                    ExpandableListAdapter.this.notifyDataSetChanged();
                    updateViewListener.update(car.isAllSelect(), allcount, allmoney);
                    break;
                case R.id.cb_Item:
                    Log.e("wqf", "子item被点击");
                    SmoothCheckBox cbItemChecked = (SmoothCheckBox) v;
                    int totalSon = 0;
                    car.getCarList().get(groupPosition).getWorkList().get(childPosition).setIsselected(!cbItemChecked.isChecked());
                    for (int i = 0; i < car.getCarList().get(groupPosition).getWorkList().size(); i++) {   //同步全选菜单
                        if (car.getCarList().get(groupPosition).getWorkList().get(i).isselected())
                            totalSon++;
                    }
                    // The group follows its children: it is selected only when all of them are, so
                    // 2 of 3 selected leaves the group unselected.
                    if (totalSon == car.getCarList().get(groupPosition).getWorkList().size())
                        car.getCarList().get(groupPosition).setIsselected(true);
                    else
                        car.getCarList().get(groupPosition).setIsselected(false);

                    // The group flag was just resynced, so select-all is counted again over all
                    // groups.
                    for (int i = 0; i < car.getCarList().size(); i++) {   //同步全选
                        if (car.getCarList().get(i).isselected())
                            totalGroup++;
                    }
                    if (totalGroup == car.getCarList().size()) car.setAllSelect(true);
                    else car.setAllSelect(false);

                    // Count and money move by one item and its price, in the direction of the new
                    // selection.
                    if (!cbItemChecked.isChecked()) {
                        allcount++;
                        allmoney = allmoney + car.getCarList().get(groupPosition).getWorkList().get(childPosition).getPricing();
                    } else {
                        allcount--;
                        allmoney = allmoney - car.getCarList().get(groupPosition).getWorkList().get(childPosition).getPricing();
                    }

                    car.setAllcount(allcount);
                    car.setAllmoney(allmoney);
                    ExpandableListAdapter.this.notifyDataSetChanged();
                    updateViewListener.update(car.isAllSelect(), allcount, allmoney);
                    break;
            }
        }
    };

    /**
     * Called after each check box click with no null check, so it must be set before the user can
     * tap a box.
     */
    private UpdateView updateViewListener;

    public void setChangedListener(UpdateView updateView) {
        // Only the first listener passed is kept; later calls are ignored.
        if (updateViewListener == null) this.updateViewListener = updateView;
    }

    /**
     * Parses a decimal string and returns it plus one; text that is not a number throws
     * NumberFormatException.
     */
    private String addCount(String s) {
        Integer res = Integer.valueOf(s) + 1;
        return "" + res;
    }

    /**
     * Decrements but never below the input when it is 1 or less, e.g. "3" gives "2" while "1"
     * stays "1".
     */
    private String reduceCount(String s) {
        Integer res = Integer.valueOf(s);
        return "" + ((res > 1) ? res - 1 : res);
    }

    /**
     * 一级视图持有者
     */
    static class GroupViewHolder {
        @BindView(R.id.cb_GroupItem)
        SmoothCheckBox cbGroupItem;
        @BindView(R.id.tv_Position)
        TextView tvPosition;

        GroupViewHolder(View view) {
            // Fills the annotated fields through the matching generated binding, which throws if
            // an id is missing from the row.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 二级视图持有者
     */
    static class ChildViewHolder {
        @BindView(R.id.cb_Item)
        SmoothCheckBox cbItem;
        @BindView(R.id.car_work_ll)
        LinearLayout carWorkLL;
        @BindView(R.id.car_work_img)
        ImageView carWorkImg;
        @BindView(R.id.car_work_name)
        TextView carWorkName;
        @BindView(R.id.car_work_no)
        TextView carWorkNo;
        @BindView(R.id.car_work_type)
        TextView carWorkType;
        @BindView(R.id.car_work_price)
        TextView carWorkPrice;
        @BindView(R.id.car_work_specie)
        TextView carWorkSpecie;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report no item selection of their own; their clicks go through the row and
        // box listeners set in getChildView.
        return false;
    }
}
