package com.ads.adapter;

import java.lang.reflect.Method;

/**
 * Calls hidden static methods by name. Failures are printed and give null.
 */
public class ReflectUtils {

    /**
     * Invokes the first declared static method of className named methodName whose parameters take
     * args (a primitive parameter takes its boxed value).
     */
    public static Object invokeStatic(String className, String methodName, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(methodName)
                        && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive()
                    ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
            if (args[i] != null && !type.isInstance(args[i])) return false;
        }
        return true;
    }
}
