/*
 * Shows one work's details and lets the user view its images, buy it or add it to the cart.
 * createView reads the work id from the launching intent, and initView prepares the image helper
 * and the banner list. Each onResume calls initData, which fetches the work by id, fills the text
 * views, refills mBannerList and rebuilds the banner over it. Tapping a banner page copies every
 * image URL into Bimp.tempSelectBitmap before opening the gallery at that page. The cart, buy and
 * add-to-cart actions send a user to login while App.USER_INFO is null.
 */
package com.dravelin.dafu.works;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.app.AppManager;
import com.dravelin.dafu.bean.Common;
import com.dravelin.dafu.bean.WorkDetails;
import com.dravelin.dafu.event.CartEvent;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.service.BaseService;
import com.dravelin.dafu.service.ShopCarService;
import com.dravelin.dafu.service.WorkService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.banner.BannerAdapter;
import com.dravelin.dafu.ui.banner.BannerView;
import com.dravelin.dafu.ui.banner.BannerViewPager;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.image.activity.GalleryUrlActivity;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.ui.ioc.OnClick;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.quickadapter.GlideHelper;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;
import com.dravelin.dafu.utils.Kit;
import com.dravelin.dafu.utils.ToActivityUtil;
import com.dravelin.dafu.utils.ToastKit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorksDetailsActivity extends SwipeBackActivity {
    @ViewById(R.id.header_back_iv)
    private ImageView mHeaderBackIv;

    @ViewById(R.id.works_details_banner_view)
    private BannerView mBannerView;
    @ViewById(R.id.works_details_banner_size)
    private TextView mBannerSize;
    @ViewById(R.id.works_details_banner_position)
    private TextView mBannerPosition;
    @ViewById(R.id.works_details_specie)
    private TextView mWorksDetailsSpecie;
    @ViewById(R.id.works_details_name)
    private TextView mWorksDetailsName;
    @ViewById(R.id.works_details_auther)
    private TextView mWorksDetailsAuther;
    @ViewById(R.id.works_details_price)
    private TextView mWorksDetailsPrice;
    @ViewById(R.id.works_details_dept)
    private TextView mWorksDetailsDept;
    @ViewById(R.id.works_details_no)
    private TextView mWorksDetailsNo;
    @ViewById(R.id.works_details_size)
    private TextView mWorksDetailsSize;
    @ViewById(R.id.works_details_status)
    private TextView mWorksDetailsStatus;
    @ViewById(R.id.works_details_cz)
    private TextView mWorksDetailsCz;
    @ViewById(R.id.works_details_xs)
    private TextView mWorksDetailsXs;
    @ViewById(R.id.works_details_content)
    private TextView mWorksDetailsContent;

    /**
     * Set in initView. It serves as the context for requests, views and navigation, so initData
     * must not run before initView.
     */
    private Activity mActivity;
    /**
     * Passed to the detail fetch, the buy screen and the add-to-cart request; it is 0 when the
     * intent has no "WorkId" extra.
     */
    private int WorkId;

    private BannerAdapter mBannerAdapter;
    /**
     * Shared by the banner adapter, the page listener and the click listener. It is refilled in
     * place, so all three read the current images.
     */
    private List<WorkDetails.DataBean.WorkImgsBean> mBannerList;

    private GlideHelper mGlideHelper;

    @Override
    public void createView() {
        setContentView(R.layout.activity_works_details);
        // Read once at creation. A missing extra gives 0, which is still sent to the server as the
        // work id.
        WorkId = getIntent().getIntExtra("WorkId", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // backClick attaches the base class's back handling to the header arrow.
        backClick(mHeaderBackIv);
    }

    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper(mActivity.getApplicationContext());
        mBannerList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Details are refetched on every resume, so returning from the gallery, login or buy
        // screen shows fresh data.
        initData();
    }

    @Override
    public void initData() {
        WorkService.me.getWorkById(mActivity, WorkId)
                .execute(new HttpHeaderCallBack<WorkDetails>() {
                    @Override
                    public void onSuccessResult(WorkDetails workDetails) {
                        // Both this view and the status view show the same mounted or unmounted
                        // label from isIsMount.
                        mWorksDetailsSpecie.setText(workDetails.getData().isIsMount() ? "已装裱" : "未装裱");
                        mWorksDetailsName.setText(workDetails.getData().getName());
                        mWorksDetailsAuther.setText(workDetails.getData().getAuther());
                        mWorksDetailsDept.setText(workDetails.getData().getDeptName());
                        mWorksDetailsNo.setText(workDetails.getData().getNo());
                        mWorksDetailsSize.setText(workDetails.getData().getSiza());
                        mWorksDetailsStatus.setText(workDetails.getData().isIsMount() ? "已装裱" : "未装裱");
                        mWorksDetailsCz.setText(workDetails.getData().getMaterial());
                        mWorksDetailsXs.setText(workDetails.getData().getClassName());
                        // The price is prefixed with the yuan sign and formatted by
                        // Kit.doubleToString.
                        mWorksDetailsPrice.setText("￥" + Kit.me.doubleToString(workDetails.getData().getPricing()));
                        mWorksDetailsContent.setText(workDetails.getData().getContent());
                        // Clearing first keeps repeated resumes from stacking images. For example,
                        // a work with 3 images still shows 3 after a second resume, not 6.
                        if (mBannerList.size() > 0) {
                            mBannerList.clear();
                        }
                        // A null or empty image list is replaced by one placeholder entry. The
                        // banner therefore always has at least one item, which keeps the position
                        // % size in the page listener from dividing by zero.
                        if (workDetails.getData().getWorkImgs() != null && workDetails.getData().getWorkImgs().size() > 0) {
                            mBannerList.addAll(workDetails.getData().getWorkImgs());
                        } else {
                            WorkDetails.DataBean.WorkImgsBean workImgsBean = new WorkDetails.DataBean.WorkImgsBean();
                            workImgsBean.setLoc("/image/no_more.png");
                            mBannerList.add(workImgsBean);
                        }
                        // Shows the total image count; the current page number is set separately
                        // by the page listener.
                        mBannerSize.setText(String.valueOf(mBannerList.size()));
                        initBanner();
                    }

                    // Failures are ignored, so the views keep whatever they showed before.
                    @Override
                    public void onErrorResult(Exception e) {

                    }
                });
    }

    private void initBanner() {
        // Fixes the banner height at 250dp, converted to pixels, and makes it full width.
        mBannerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Kit.me.dp2px(mActivity, 250.0f)));
        // A new adapter is built on each load, but it reads mBannerList directly rather than a
        // copy.
        mBannerAdapter = new BannerAdapter() {

            @Override
            public View getView(int position, View convertView) {
                ImageView bannerView;
                // Reuses the recycled view when one is given; otherwise creates a center-cropped
                // ImageView that fills the page.
                if (convertView == null) {
                    bannerView = new ImageView(mActivity);
                    bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    bannerView = (ImageView) convertView;
                }
                // Loads the relative image path for this position through GlideHelper.
                mGlideHelper.setRectangleImage(bannerView, mBannerList.get(position).getLoc());
                return bannerView;
            }

            @Override
            public int getCount() {
                return mBannerList.size();
            }
        };
        mBannerView.setAdapter(mBannerAdapter, false);
        mBannerView.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo maps the pager's position onto an image index, and +1 makes it
                // 1-based. For example, with 3 images, pager position 4 gives 4 % 3 = 1 and shows
                // "2".
                mBannerPosition.setText(String.valueOf((position % mBannerList.size()) + 1));
            }
        });
        mBannerView.setBannerItemClickListener(new BannerViewPager.BannerItemClickListener() {
            @Override
            public void onClick(int position) {
                // The static list is emptied before every image is added, so the gallery gets only
                // this work's images. Each image gets the full address BaseService.BaseImgUrl plus
                // its path and is flagged as a URL.
                Bimp.tempSelectBitmap.clear();
                for (WorkDetails.DataBean.WorkImgsBean workImgsBean : mBannerList) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setUrl(true);
                    imageItem.setImagePath(BaseService.BaseImgUrl + workImgsBean.getLoc());
                    Bimp.tempSelectBitmap.add(imageItem);
                }
                // Opens the gallery at the tapped position, with isRead set to 1 and the work name
                // as info.
                ToActivityUtil.toNextActivity(mActivity, GalleryUrlActivity.class,
                        new String[]{"position", "isRead", "info"},
                        new Object[]{position, 1, mWorksDetailsName.getText()});
            }
        });
        mBannerView.stopRoll();
    }

    @OnClick(R.id.header_cart_iv)
    private void headerCartIvClick(ImageView imageView) {
        // Without a logged-in user, opens login. Otherwise closes through AppManager and asks
        // MainActivity to show index 2.
        if (App.USER_INFO == null) {
            UIHelper.showLogin(mActivity);
        } else {
            AppManager.getAppManager().finishActivity();
            MainActivity.switchShowFollow(2);
        }
    }

    @OnClick(R.id.work_buy_ll)
    private void workBuyClick(LinearLayout linearLayout) {
        if (App.USER_INFO == null) {
            UIHelper.showLogin(mActivity);
        } else {
            // The buy screen receives the work id as a string.
            UIHelper.showBuy(mActivity, String.valueOf(WorkId));
        }
    }

    @OnClick(R.id.works_add_to_car_ll)
    private void worksAddToCarClick(LinearLayout linearLayout) {
        if (App.USER_INFO == null) {
            UIHelper.showLogin(mActivity);
        } else {
            ShopCarService.me.addToCar(mActivity, WorkId)
                    .execute(new HttpHeaderCallBack<Common>() {
                        @Override
                        public void onSuccessResult(Common common) {
                            // Only code 200 counts as success. It posts a CartEvent so cart
                            // subscribers can refresh; any other code shows the server's message.
                            if (common.getCode() == 200) {
                                ToastKit.showShort(mActivity, "成功加入到购物车！");
                                EventBus.getDefault().post(new CartEvent());
                            } else {
                                ToastKit.showShort(mActivity, common.getMsg());
                            }
                        }

                        // Network failures show nothing.
                        @Override
                        public void onErrorResult(Exception e) {

                        }
                    });
        }
    }
}
