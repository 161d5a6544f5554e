/*
 * Stand-in for xUtils 2's ViewUtils: binds @ViewInject fields and @OnClick / @OnItemClick methods
 * by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        try {
            for (Field field : handler.getClass().getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    field.set(handler, root.findViewById(inject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            OnClick click = method.getAnnotation(OnClick.class);
            for (int id : click == null ? new int[0] : click.value()) {
                root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(method, handler, v);
                    }
                });
            }
            OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
            for (int id : itemClick == null ? new int[0] : itemClick.value()) {
                ((AdapterView<?>) root.findViewById(id)).setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                                invoke(method, handler, parent, view, position, rowId);
                            }
                        });
            }
        }
    }

    private static void invoke(Method method, Object handler, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
