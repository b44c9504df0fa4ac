/*
 * Treats null, the empty string and the text null in any letter case as empty.
 */
package com.ads.adapter;

import android.text.TextUtils;

public class StringUtils {
    /**
     *
     * 判断字符串是否为空或者为null字符串
     *
     */
    public static boolean isEmptyOrNullText(String txt){
        return TextUtils.isEmpty(txt) || "null".equalsIgnoreCase(txt.toLowerCase());
    }

    /**
     * 字符串为null转为空字符串
     */
    public static String nullToEmpty(String source) {
        // For example, NULL and Null both return "", while abc is returned unchanged.
        if(TextUtils.isEmpty(source)
                || "null".equalsIgnoreCase(source.toLowerCase())) {
            return "";
        } else {
            return source;
        }
    }
}
