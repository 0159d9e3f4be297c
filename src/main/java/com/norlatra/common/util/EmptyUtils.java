/*
 * Tests whether a value is null or holds nothing by checking its runtime type in turn. isNotEmpty
 * is the plain negation.
 */
package com.norlatra.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {

  private EmptyUtils() {
  }

  /** True for null, an empty char sequence, collection, map or array. */
  public static boolean isEmpty(Object obj) {
    if (obj == null) {
      return true;
    }
    if (obj instanceof CharSequence) {
      return ((CharSequence) obj).length() == 0;
    }
    if (obj instanceof Collection) {
      return ((Collection<?>) obj).isEmpty();
    }
    if (obj instanceof Map) {
      return ((Map<?, ?>) obj).isEmpty();
    }
    // Array.getLength works for arrays of any element type, primitive ones included. Any other
    // object, such as a number, counts as non-empty.
    if (obj.getClass().isArray()) {
      return Array.getLength(obj) == 0;
    }
    return false;
  }

  public static boolean isNotEmpty(Object obj) {
    return !isEmpty(obj);
  }
}
