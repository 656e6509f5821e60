/*
 * Reflection helpers shared by the dual-SIM managers. They find a public method whose name may end
 * in one of several suffixes, trying the plain name first, and they narrow numeric field values to
 * int.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import java.lang.reflect.Method;

public class TelephonySmsManagerApi {
    /**
     * Indexes into SUFFIXES for the priority overload; the constants and the array must stay in
     * the same order.
     */
    public static final int PRIORITY_NO_SUFFIX = 0;
    public static final int PRIORITY_DS = 1;
    public static final int PRIORITY_EX = 2;
    public static final int PRIORITY_EXT = 3;
    public static final int PRIORITY_GEMINI = 4;

    public static final String[] SUFFIXES = {"", "Ds", "Ex", "Ext", "Gemini"};

    /**
     * Suffixes are tried in array order and the first match wins. Example: if a class only has
     * getDefaultEx, the lookups for getDefault and getDefaultDs fail before it is found. The
     * exception carries the bare name.
     */
    public static Method getMethodWithSuffixes(Class<?> clazz, String methodName, Class<?>... parameters) throws NoSuchMethodException {
        for (String suffix : SUFFIXES) {
            try {
                Method method = clazz.getMethod(methodName + suffix, parameters);
                return method;
            } catch (NoSuchMethodException e) {
                //ignore and try other method name
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Tries the suffix at the given index first, then the full list in order. An index outside 0
     * to 4 throws ArrayIndexOutOfBoundsException before any lookup.
     */
    public static Method getMethodWithSuffixes(Class<?> clazz, int prioritySuffix, String methodName, Class<?>... parameters) throws NoSuchMethodException {
        try {
            Method method = clazz.getMethod(methodName + SUFFIXES[prioritySuffix], parameters);
            return method;
        } catch (NoSuchMethodException e) {
            //ignore and try other method name
        }
        for (String suffix : SUFFIXES) {
            try {
                Method method = clazz.getMethod(methodName + suffix, parameters);
                return method;
            } catch (NoSuchMethodException e) {
                //ignore and try other method name
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Same search order, but returns null when no variant exists, for optional methods.
     */
    public static Method getMethodWithSuffixesNoThrow(Class<?> clazz, String methodName, Class<?>... parameters) {
        for (String suffix : SUFFIXES) {
            try {
                Method method = clazz.getMethod(methodName + suffix, parameters);
                return method;
            } catch (NoSuchMethodException e) {
                //ignore and try other method name
            }
        }
        return null;
    }

    /**
     * Long values are narrowed with intValue, so 5L becomes 5. Any other value is unboxed as
     * Integer, so null throws NullPointerException and another type throws ClassCastException.
     */
    public static int getInt(Object value) {
        if (value instanceof Long) {
            return ((Long) value).intValue();
        }
        return (int) value;
    }
}
