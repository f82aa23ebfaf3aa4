/*
 * Shows the launch screen and then opens the home screen. On the first launch it stores a flag in
 * shared preferences and shows a swipeable guide of full-screen images, with an enter button on
 * the last page. On later launches it shows a single welcome image and opens home after a fixed
 * delay. Alongside this, onCreate starts a token request whose result is only logged.
 */
package com.dravelin.dafu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dravelin.dafu.app.App;
import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.service.TokenService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.http.HttpUtils;
import com.dravelin.dafu.utils.SPUtils;
import com.dravelin.dafu.utils.ScreenUtils;
import com.dravelin.dafu.utils.StringUtils;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds (3 s) used by gotoMain and gotoLogin before they open the next screen.
     */
    private static final int WAIT_TIME = 3000;
    private Context context;
    private ViewPager mViewPager;
    private ImageView mWelcome;
    private Button mIntoBtn;
    /**
     * Preference key for the first-launch flag; 1 means the guide was already shown, and a missing
     * value reads as the default 0.
     */
    private final String isInto = "DaFu_Welcome";
    private int isWelcome;
    public Activity mActivity;
    /**
     * Guide pages in display order; the array length gives the page count and the index of the
     * last page.
     */
    private int[] imageResId = {
            R.mipmap.page1,
            R.mipmap.page2,
    };
    private HttpUtils httpUtils;
    private boolean isToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        // 初始化控件
        mViewPager = findViewById(R.id.welcome_viewPager);
        mWelcome = findViewById(R.id.welcome_img);
        mIntoBtn = findViewById(R.id.welcome_btn);
        mActivity = this;
        // The screen choice is made before the token request starts, and the token callbacks only
        // log, so navigation here does not depend on the token result.
        initView();
        getToken();
    }

    /*获取公用用户信息*/
    private void initUser() {
        String phone = (String) SPUtils.get(context, App.LOGIN_PHONE_KEY, "");
        String pwd = (String) SPUtils.get(context, App.LOGIN_PWD_KEY, "");
        String openId = (String) SPUtils.get(context, App.LOGIN_OPENID_KEY, "");
        if (StringUtils.isBlank(phone) || StringUtils.isBlank(pwd)) {
            gotoMain();
        } else {
            httpUtils = UserService.me.login(this, phone, pwd, openId);
            httpUtils.execute(new HttpHeaderCallBack<UserInfo>() {
                @Override
                public void onSuccessResult(UserInfo info) {
                    if (info.getCode() == 200) {
                        App.USER_INFO = info;
                        Log.e("onSuccessResult==>", "" + info.getData().getUserId());
                    }
                    if (!isToMain) {
                        isToMain = true;
                        gotoMain();
                    }
                }

                @Override
                public void onErrorResult(Exception ex) {
                    if (!isToMain) {
                        isToMain = true;
                        gotoMain();
                    }
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isToMain) {
                        isToMain = true;
                        httpUtils.cancelRequest(mActivity);
                        UIHelper.showHome(mActivity);
                    }
                }
            }, 4 * 1000);

        }
    }

    // 初始化视图
    private void initView() {
        // 判断是第一次进入
        isWelcome = (Integer) SPUtils.get(context, isInto, 0);
        // The default 0 covers a fresh install; 1 was written by initViewPager on an earlier
        // launch, so this branch shows the static image and schedules home after WAIT_TIME.
        if (isWelcome == 1) {
            mWelcome.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            gotoMain();
        } else {
            // 初始化ViewPager
            initViewPager();
        }
    }

    // 初始化ViewPager
    private void initViewPager() {
        // The flag is written as soon as the guide is set up, not when the enter button is tapped,
        // so leaving the guide early still skips it on the next launch.
        SPUtils.put(context, isInto, 1);

        mViewPager.setVisibility(View.VISIBLE);
        mWelcome.setVisibility(View.GONE);
        //获取手机屏幕分辩率
        int widthPixels = ScreenUtils.getScreenWidth(context);
        int heightPixels = ScreenUtils.getScreenHeight(context);
        // A single LayoutParams sized to the full screen is shared by every page's ImageView.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPixels, heightPixels);
        // Keeps up to two pages on each side of the current one, so with this short list every
        // page stays created while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageResId.length;
            }

            @Override
            public void destroyItem(ViewGroup viewGroup, int i, Object object) {
                // 销毁超出范围View
                viewGroup.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                //将图片加入到ImageView中并设置父View的布局参数为我们获取到的手机屏幕分辩率
                ImageView imageView = new ImageView(SplashActivity.this);
                imageView.setImageResource(imageResId[position]);
                imageView.setLayoutParams(layoutParams);
                // FIT_XY stretches each image to the screen size without keeping its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewGroup.addView(imageView);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check matches a view to its key.
                return view == object;
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the index of the page on the left of the visible area; with two images the
                // last index is 1, so the button shows only once page 1 is that page and hides
                // again while dragging back to page 0.
                if (i == imageResId.length - 1) {
                    mIntoBtn.setVisibility(View.VISIBLE);
                } else {
                    mIntoBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageSelected(int i) {
                // Applies the same rule when a page settles, so the button state is right after a
                // fling.
                if (i == imageResId.length - 1) {
                    mIntoBtn.setVisibility(View.VISIBLE);
                } else {
                    mIntoBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // 点击进入首页
        mIntoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens home at once, without the WAIT_TIME delay that gotoMain uses.
                UIHelper.showHome(SplashActivity.this);
            }
        });
    }

    // 延时进入首页
    private void gotoMain() {
        // The Handler is created on the thread that calls gotoMain, which is the UI thread when it
        // is reached from onCreate, so showHome runs there after WAIT_TIME.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIHelper.showHome(SplashActivity.this);
            }
        }, WAIT_TIME);
    }

    // 进入登录页面
    private void gotoLogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIHelper.showLogin(SplashActivity.this);
            }
        }, WAIT_TIME);
    }

    private void setPermiss() {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_APN_SETTINGS"}, 123);
        }
    }

    /**
     * Neither callback changes any field or navigation; the outcome is only written to the log.
     */
    public void getToken() {
        TokenService.me.getToken(context, new TokenService.TokenCallBack() {
            @Override
            public void success(String token) {
                Log.e("TAG-HttpHeaderCallBack", "token received");
            }

            @Override
            public void error(Exception ex) {
                Log.e("TAG-HttpHeaderCallBack", "token request failed", ex);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
