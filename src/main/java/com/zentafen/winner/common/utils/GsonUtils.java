/*
 * Parses JSON with a shared Gson built once when the class loads.
 */
package com.zentafen.winner.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {

  private final static Gson gsonWithNulls = createGson(true);
  private final static Gson gson = createGson(false);

  /**
   * Gson returns null for null or empty input instead of throwing.
   */
  public static <T> T fromJson(String json, Class<T> classOfT) {
    return gsonWithNulls.fromJson(json, classOfT);
  }

  private static Gson createGson(boolean serializeNulls) {
    GsonBuilder builder = new GsonBuilder();
    if (serializeNulls) {
      builder.serializeNulls();
    }
    return builder.create();
  }
}
