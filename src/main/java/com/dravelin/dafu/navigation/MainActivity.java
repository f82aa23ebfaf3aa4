/*
 * Hosts four bottom-tab screens (home, works, cart and mine) in one container and switches between
 * them with a RadioGroup. Each tab index from 0 to 3 maps to one tag in fragmentTags. showFragment
 * hides every added tab fragment, then shows or adds the one at curr_index, creating it on first
 * use. The cart and mine tabs need App.USER_INFO, which initUser fills by logging in again with
 * stored credentials. fragmentManager, fragmentTags and radioGroup are static so that
 * switchShowFollow and the SearchEvent handler can change tabs, and curr_index survives recreation
 * through the saved instance state.
 */
package com.dravelin.dafu.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.dravelin.dafu.R;
import com.dravelin.dafu.app.App;
import com.dravelin.dafu.app.BaseFragmentActivity;
import com.dravelin.dafu.app.ExceptionCrashHandler;
import com.dravelin.dafu.bean.UserInfo;
import com.dravelin.dafu.cart.CartFragment;
import com.dravelin.dafu.event.SearchEvent;
import com.dravelin.dafu.home.HomeFragment;
import com.dravelin.dafu.mine.MineFragment;
import com.dravelin.dafu.service.MessageService;
import com.dravelin.dafu.service.UserService;
import com.dravelin.dafu.ui.UIHelper;
import com.dravelin.dafu.ui.http.HttpHeaderCallBack;
import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.utils.SPUtils;
import com.dravelin.dafu.utils.StringUtils;
import com.dravelin.dafu.works.WorksFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity {
    private static final String CURR_INDEX = "CURR_INDEX";// fragment的索引
    /**
     * Static and reassigned in createView, so it refers to the manager of the most recently
     * created instance.
     */
    private static FragmentManager fragmentManager;
    private static ArrayList<String> fragmentTags;
    private Activity mActivity;
    @ViewById(R.id.main_rg)
    public static RadioGroup radioGroup;

    /**
     * Index of the shown tab, from 0 to 3, matching the order of fragmentTags and instantFragment.
     */
    public int curr_index = 0;
    @Override
    public void createView() {
        // Unregistered in onDestroy. The order of the tag list fixes which index means which tab.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        fragmentTags = new ArrayList<>(Arrays.asList("HomeFragment", "WorksFragment", "CartFragment", "MineFragment"));
        mActivity = this;
    }

    @Override
    public void initData() {
        startService(new Intent(this, MessageService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles a SearchEvent by switching to the works tab and passing the event's key to
     * WorksFragment.search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final SearchEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checking the tab runs the RadioGroup listener synchronously, and showFragment
                // executes its transaction at once, so the lookup below can find a WorksFragment
                // that was just added.
                switchShowFollow(1);
                WorksFragment worksFragment = (WorksFragment) fragmentManager.findFragmentByTag(fragmentTags.get(1));
                if (worksFragment == null) {
                    // This fallback instance is created but not added to the manager.
                    worksFragment = (WorksFragment) instantFragment(1);
                }
                worksFragment.search(event.getKey());
            }
        });
    }

    /**
     * Starts on tab 0. With a saved state, the saved index is restored and that tab's restored
     * fragment, if any, is hidden. It also logs the contents of the crash file when
     * ExceptionCrashHandler has left one.
     */
    @Override
    protected void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        curr_index = 0;
        if (bundle != null) {
            curr_index = bundle.getInt(CURR_INDEX);
            hideSavedFragment();
        }
        final File crashFile = ExceptionCrashHandler.getInstance().getCrashFile();
        if (crashFile.exists()) {
            Log.e("text====",ExceptionCrashHandler.getInstance().getStringByFile(crashFile));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so handleBundle can restore the same tab after recreation.
        outState.putInt(CURR_INDEX, curr_index);
    }

    /**
     * 隐藏已保存的Fragment
     */
    private void hideSavedFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(curr_index));
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(fragment).commit();
        }
    }

    @Override
    public void initView() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The cart and mine tabs fall back to home while no user is logged in. The login
                // screen opens, and checking home_rb re-enters this listener, which sets
                // curr_index to 0 and shows home; the outer call then runs showFragment once more
                // for index 0.
                switch (checkedId) {
                    case R.id.home_rb:
                        curr_index = 0;
                        break;
                    case R.id.mine_rb:
                        if (App.USER_INFO == null) {
                            UIHelper.showLogin(MainActivity.this);
                            radioGroup.check(R.id.home_rb);
                        }else{
                            curr_index = 3;
                        }
                        break;
                    case R.id.second_rb:
                        curr_index = 1;
                        break;
                    case R.id.third_rb:
                        if (App.USER_INFO == null) {
                            UIHelper.showLogin(MainActivity.this);
                            radioGroup.check(R.id.home_rb);
                        }else{
                            curr_index = 2;
                        }
                        break;
                }
                showFragment();
            }
        });
        showFragment();
        initUser();
    }

    /**
     * Logs in again with the phone, password and openId saved in preferences, and skips when the
     * phone or password is blank; openId may be empty. Only a response code of 200 sets
     * App.USER_INFO, and errors are ignored, leaving it as it was.
     */
    private void initUser() {
        String phone = (String) SPUtils.get(mActivity, App.LOGIN_PHONE_KEY, "");
        String pwd = (String) SPUtils.get(mActivity, App.LOGIN_PWD_KEY, "");
        String openId = (String) SPUtils.get(mActivity, App.LOGIN_OPENID_KEY,"");
        if (StringUtils.isBlank(phone) || StringUtils.isBlank(pwd)) {
            return;
        }
        UserService.me.login(this, phone,pwd,openId).execute(new HttpHeaderCallBack<UserInfo>() {
            @Override
            public void onSuccessResult(UserInfo userInfo) {
                if (userInfo.getCode() == 200) {
                    App.USER_INFO = userInfo;
                    Log.e("onSuccessResult==>",""+ userInfo.getData().getUserId());
                }
            }

            @Override
            public void onErrorResult(Exception e) {
            }
        });
    }

    /**
     * Selects the tab for an index from outside the activity. The check fires the RadioGroup
     * listener, which does the switch, including the login redirect. Indices outside 0 to 3 do
     * nothing.
     */
    public static void switchShowFollow(int index) {
        switch (index) {
            case 0:
                radioGroup.check(R.id.home_rb);
                break;
            case 1:
                radioGroup.check(R.id.second_rb);
                break;
            case 2:
                radioGroup.check(R.id.third_rb);
                break;
            case 3:
                radioGroup.check(R.id.mine_rb);
                break;
        }
    }

    /**
     * Builds one transaction that hides every added tab fragment, then shows or adds the current
     * one under its tag. For example, going from 0 to 2 for the first time hides HomeFragment and
     * adds a new CartFragment tagged "CartFragment".
     */
    public void showFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 找到相应的Fragment
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(curr_index));
        if (fragment == null) {
            fragment = instantFragment(curr_index);
        }
        // 隐藏全部已添加的Fragment
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment ft_fragment = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (ft_fragment != null && ft_fragment.isAdded()) {
                ft.hide(ft_fragment);
            }
        }
        assert fragment != null;
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment, fragmentTags.get(curr_index));
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState, though this change may then not be saved; the next call applies it
        // immediately so tag lookups see the result.
        ft.commitAllowingStateLoss();
        // 提交延迟执行事务
        fragmentManager.executePendingTransactions();
    }

    /**
     * 实例化Fragment
     *
     * @param currIndex 选中的Fragment索引
     * @return Fragment
     */
    private Fragment instantFragment(int currIndex) {
        // Returns a new fragment for an index from 0 to 3, and null for any other index.
        Fragment fragment = null;
        switch (currIndex) {
            case 0:// 首页
                fragment = new HomeFragment();
                break;
            case 1:// 作品
                fragment = new WorksFragment();
                break;
            case 2:// 购物车
                fragment = new CartFragment();
                break;
            case 3:
                fragment = new MineFragment();
        }
        return fragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing this activity, and
        // returning true consumes the key.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
