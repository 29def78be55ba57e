// Replacement of the X5 SDK's reflection helper: calls a method by name, null on any failure.
package com.tencent.smtt.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Object invokeInstance(Object target, String methodName) {
        return invokeInstance(target, methodName, new Class<?>[0]);
    }

    public static Object invokeInstance(Object target, String methodName, Class<?>[] paramTypes, Object... args) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Throwable e) {
                Log.e("ReflectionUtils", "invoke " + methodName + " failed", e);
                return null;
            }
        }
        Log.e("ReflectionUtils", "no method " + methodName + " in " + target.getClass().getName());
        return null;
    }
}
