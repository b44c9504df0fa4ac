/*
 * List helpers that run a filter over items; a filter that throws is reported to ErrorReporter,
 * and that item counts as not matching.
 */
package com.zentafen.winner.common.utils;

import com.ads.adapter.CardFilter;
import com.ads.adapter.ErrorReporter;
import com.ads.adapter.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtils {

  /**
   * Always returns a new list; a null input gives an empty one.
   */
  public static <T> List<T> filter(List<T> list, CardFilter<T> filter) {
    List<T> result = new ArrayList<>();
    if (list == null) {
      return result;
    }

    for (T item : list) {
      try {
        if (filter.test(item)) {
          result.add(item);
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }
    return result;

  }

  /**
   * Tests every item before taking the first match, so filters with side effects run on all items.
   */
  public static <T> T findFirst(List<T> list, CardFilter<T> filter) {
    List<T> result = filter(list, filter);
    if (result.isEmpty()) {
      return null;
    }
    return result.get(0);
  }

  public static <T> void removeIf(List<T> list, CardFilter<T> filter) {
    Iterator<T> iterator = list.iterator();
    while (iterator.hasNext()) {
      T item = iterator.next();
      try {
        if (filter.test(item)) {
          iterator.remove();
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }

  }

  /**
   * Stops at the first match; a null Boolean from apply fails to unbox, is reported and skipped.
   */
  public static <T> boolean anyMatch(List<T> list, Predicate<T, Boolean> filter) {
    for (T item : list) {
      try {
        if (filter.apply(item)) {
          return true;
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }
    return false;
  }

}
