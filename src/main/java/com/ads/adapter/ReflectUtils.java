package com.ads.adapter;

import java.lang.reflect.Method;

/**
 * Calls hidden static methods by name. Failures are printed and give null.
 */
public class ReflectUtils {

    /**
     * Invokes the first public or declared static method of className named methodName that takes
     * args.length parameters.
     */
    public static Object invokeStatic(String className, String methodName, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(methodName)
                        && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
