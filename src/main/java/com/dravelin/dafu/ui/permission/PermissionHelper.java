package com.dravelin.dafu.ui.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for an activity:
 * PermissionHelper.with(activity).requestCode(c).permissions(...).request(). When all are
 * granted (or below Android 6) the activity's @PermissionSuccess(requestCode = c) method runs at
 * once; otherwise the missing ones are asked for, and the activity hands the answer to
 * requestPermissionsResult, which runs the @PermissionSuccess or @PermissionFail method.
 */
public class PermissionHelper {

    private Activity mActivity;

    private int mRequestCode;

    private String[] mPermissions = new String[0];

    private PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper requestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        this.mPermissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = deniedPermissions(mActivity, mPermissions);
        if (denied.isEmpty()) {
            invoke(mActivity, PermissionSuccess.class, mRequestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    denied.toArray(new String[denied.size()]), mRequestCode);
        }
    }

    /**
     * Called from the activity's onRequestPermissionsResult. The grants are checked again rather
     * than read from the answer.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions) {
        if (deniedPermissions(activity, permissions).isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            invoke(activity, PermissionFail.class, requestCode);
        }
    }

    private static List<String> deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Runs the activity's method that carries annotation with this requestCode. */
    private static void invoke(Object target, Class<? extends Annotation> annotation, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(annotation);
            if (a == null) {
                continue;
            }
            int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                    : ((PermissionFail) a).requestCode();
            if (code != requestCode) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(target);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
