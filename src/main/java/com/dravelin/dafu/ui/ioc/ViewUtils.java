/*
 * Walks the target's class and then each superclass, stopping at the first whose name starts with
 * "android." or "java.". For each class it sets every @ViewById field to the view found by id and
 * gives the view of each @OnClick id a DeclaredOnClickListener. Views are looked up through the
 * Activity when one is passed, otherwise under the root view, so the two public entry points
 * differ only in where find searches. Clicks reach the annotated method by reflection, after an
 * optional connectivity check.
 */
package com.dravelin.dafu.ui.ioc;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dravelin.dafu.utils.NetUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：@ViewById 字段（含静态字段）、@OnClick 方法（参数为被点的 View）、@CheckNet（无网时提示并跳过）。
 * 在 setContentView / inflate 之后调用；找不到的 id 跳过。
 */
public class ViewUtils {

    /**
     * The activity is both the object being filled and the view source, so root stays null and is
     * never read.
     */
    public static void inject(Activity activity) {
        inject(activity, activity, null);
    }

    /**
     * activity is null here, so find always searches under view; a null view makes find throw
     * NullPointerException.
     */
    public static void inject(Object object, View view) {
        inject(object, null, view);
    }

    private static void inject(Object object, Activity activity, View root) {
        // 连同本工程的父类一起，直到 android / java 的类
        for (Class<?> clazz = object.getClass(); clazz != null && !clazz.getName().startsWith("android.")
                && !clazz.getName().startsWith("java."); clazz = clazz.getSuperclass()) {
            injectFields(object, clazz, activity, root);
            injectEvents(object, clazz, activity, root);
        }
    }

    /**
     * root may be null only when activity is not null.
     */
    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static void injectFields(Object object, Class<?> clazz, Activity activity, View root) {
        for (Field field : clazz.getDeclaredFields()) {
            ViewById viewById = field.getAnnotation(ViewById.class);
            if (viewById == null) continue;
            View view = find(activity, root, viewById.value());
            if (view == null) continue;
            try {
                field.setAccessible(true);
                field.set(object, view);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // Reached when the found view does not fit the field's declared type, for example
                // an ImageView id on a TextView field; the message names the class, the field and
                // the view type.
                throw new IllegalStateException("cannot inject " + clazz.getName() + "." + field.getName()
                        + " with " + view.getClass().getName(), e);
            }
        }
    }

    private static void injectEvents(Object object, Class<?> clazz, Activity activity, View root) {
        for (Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) continue;
            boolean checkNet = method.getAnnotation(CheckNet.class) != null;
            // One method may serve several ids, each view getting its own listener. Subclasses are
            // handled before their superclasses, so if both bind the same id, the superclass's
            // listener is set last and replaces the other.
            for (int id : onClick.value()) {
                View view = find(activity, root, id);
                if (view != null) {
                    view.setOnClickListener(new DeclaredOnClickListener(method, object, checkNet));
                }
            }
        }
    }

    private static class DeclaredOnClickListener implements View.OnClickListener {
        private final Method mMethod;
        private final Object mObject;
        private final boolean mCheckNet;

        DeclaredOnClickListener(Method method, Object object, boolean checkNet) {
            mMethod = method;
            mObject = object;
            mCheckNet = checkNet;
        }

        @Override
        public void onClick(View v) {
            if (mCheckNet && !NetUtils.isConnected(v.getContext())) {
                Toast.makeText(v.getContext(), "当前网络不可用!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                mMethod.setAccessible(true);
                // A method with no parameters is called without the view; any other method is
                // given the clicked view as its only argument.
                if (mMethod.getParameterTypes().length == 0) {
                    mMethod.invoke(mObject);
                } else {
                    mMethod.invoke(mObject, v);
                }
            } catch (InvocationTargetException e) {
                // The handler's own RuntimeException is rethrown unchanged; a checked exception is
                // wrapped.
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
