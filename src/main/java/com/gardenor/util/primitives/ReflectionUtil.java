/*
 * Looks up classes by name, and fields, methods and nested classes declared on a given class,
 * through reflection, and remembers each result in a static map. Every public lookup is static and
 * synchronized, so the four maps share the class lock and are read and filled by one call at a
 * time. On a miss the reflective lookup runs and a found result is stored. A missing class, field
 * or method is logged as a warning and returned as null without being stored, so the next call
 * tries again.
 */
package com.gardenor.util.primitives;

import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ReflectionUtil {

    private static final String TAG = "ReflectionUtils";

    /**
     * Keyed by the exact string passed to Class.forName, so two spellings of one class give two
     * entries.
     */
    private static final Map<String, Class<?>> CLASS_CACHE = new HashMap<>();
    /**
     * The key types compare by value, so the new key object built on each call still finds an
     * earlier entry.
     */
    private static final Map<SubClassInfo, Class<?>> SUBCLASS_CACHE = new HashMap<>();
    private static final Map<FieldInfo, Field> FIELD_CACHE = new HashMap<>();
    private static final Map<MethodInfo, Method> METHOD_CACHE = new HashMap<>();

    private ReflectionUtil() {
    }


    /**
     * Finds only fields declared by clazz itself, not inherited ones, because getDeclaredField
     * does not search superclasses.
     */
    public static synchronized Field getField(@NonNull final Class<?> clazz,
                                              @NonNull final String fieldName) {
        // Try get from cache
        final FieldInfo fieldInfo = new FieldInfo(clazz, fieldName);
        Field field = FIELD_CACHE.get(fieldInfo);

        if (field == null) {
            try {
                // setAccessible is called once before caching, so a Field taken from the cache can
                // already read private members.
                field = clazz.getDeclaredField(fieldName);

                // Workaround accessing private variable
                field.setAccessible(true);

                // Cache the field
                FIELD_CACHE.put(fieldInfo, field);
            } catch (NoSuchFieldException ex) {
                // The field stays null here, so callers must check for null instead of catching an
                // exception.
                Log.w(TAG, new ReflectionException(ex));
            }
        }

        return field;
    }

    /**
     * The cast to Class<T> is unchecked: a wrong T is not caught here and only fails where the
     * caller uses the class.
     */
    public static synchronized <T> Class<T> getClass(@NonNull final String className) {
        Class<T> clazz = (Class<T>) CLASS_CACHE.get(className);

        if (clazz == null) {
            try {
                clazz = (Class<T>) Class.forName(className);

                // Cache the class
                CLASS_CACHE.put(className, clazz);
            } catch (ClassNotFoundException ex) {
                Log.w(TAG, new ReflectionException(ex));
            }
        }

        return clazz;
    }

    /**
     * The parameter types must match the declaration exactly and in order: a lookup with int.class
     * and one with Integer.class are different keys and different results.
     */
    public static synchronized Method getMethod(@NonNull final Class<?> clazz,
                                                @NonNull final String methodName,
                                                final Class<?>... parameters) {
        final MethodInfo methodInfo = new MethodInfo(clazz, methodName, parameters);
        Method method = METHOD_CACHE.get(methodInfo);

        if (method == null) {
            try {
                // Unlike getField, this does not call setAccessible, so invoking a private method
                // still needs access to be granted.
                method = clazz.getDeclaredMethod(methodName, parameters);

                // Cache the method
                METHOD_CACHE.put(methodInfo, method);
            } catch (NoSuchMethodException ex) {
                Log.w(TAG, new ReflectionException(ex));
            }
        }

        return method;
    }

    public static synchronized <T> Class<T> getSubclass(final Class<?> clazz,
                                                        final String subClassSimpleName) {
        Class<?> subClass = null;

        // A null class or name returns null without a lookup, while the other lookups expect
        // non-null arguments.
        if (clazz != null && subClassSimpleName != null) {
            final SubClassInfo subClassInfo = new SubClassInfo(clazz, subClassSimpleName);
            subClass = SUBCLASS_CACHE.get(subClassInfo);

            if (subClass == null) {
                // Compares simple names, so a nested class Outer.Inner is found with the name
                // "Inner", not "Outer$Inner".
                for (final Class<?> c : clazz.getDeclaredClasses()) {
                    if (subClassSimpleName.equals(c.getSimpleName())) {
                        subClass = c;
                    }
                }
                // The result is stored even when no nested class matched.
                SUBCLASS_CACHE.put(subClassInfo, subClass);
            }
        }

        return (Class<T>) subClass;
    }

    private static class FieldInfo {

        private Class<?> clazz;
        private String fieldName;

        public FieldInfo(@NonNull final Class<?> clazz, @NonNull final String fieldName) {
            this.clazz = clazz;
            this.fieldName = fieldName;
        }

        @Override
        public boolean equals(final Object o) {
            boolean result = true;

            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    result = false;
                } else {
                    final FieldInfo fieldInfo = (FieldInfo) o;

                    // Class.equals compares identity, so same-named classes from different class
                    // loaders are separate keys.
                    if (!clazz.equals(fieldInfo.clazz) || !fieldName.equals(fieldInfo.fieldName)) {
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            int result = clazz.hashCode();
            // Mixes the two hashes with the usual factor 31, which matches equals: equal class and
            // name give equal hashes.
            result = 31 * result + fieldName.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "FieldInfo{" +
                    "clazz=" + clazz +
                    ", fieldName='" + fieldName + '\'' +
                    '}';
        }
    }

    private static class MethodInfo {
        private Class<?> clazz;
        private String methodName;
        /**
         * Holds the caller's varargs array by reference.
         */
        private Class<?>[] methodParameters;

        public MethodInfo(@NonNull final Class<?> clazz, @NonNull final String methodName,
                          final Class<?>[] methodParameters) {
            this.clazz = clazz;
            this.methodName = methodName;
            this.methodParameters = methodParameters;
        }

        @Override
        public boolean equals(final Object o) {
            boolean result = true;

            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                final MethodInfo that = (MethodInfo) o;

                if (!clazz.equals(that.clazz) || !methodName.equals(that.methodName)) {
                    result = false;
                } else {
                    // Arrays.equals treats a null array and an empty array as different. For
                    // example, getMethod(c, "m") passes an empty array, while getMethod(c, "m",
                    // (Class<?>[]) null) passes null, so the two calls use separate cache entries.
                    result = Arrays.equals(methodParameters, that.methodParameters);
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            int result = clazz.hashCode();
            result = 31 * result + methodName.hashCode();
            // Arrays.hashCode returns 0 for a null array, so a null parameter list still hashes
            // without error.
            result = 31 * result + Arrays.hashCode(methodParameters);

            return result;
        }

        @Override
        public String toString() {
            return "MethodInfo{" +
                    "clazz=" + clazz +
                    ", methodName='" + methodName + '\'' +
                    ", methodParameters=" + Arrays.toString(methodParameters) +
                    '}';
        }
    }

    /**
     * Key for nested-class lookups, compared by outer class identity and simple name.
     */
    private static class SubClassInfo {
        private Class<?> clazz;
        private String subClassSimpleName;

        public SubClassInfo(@NonNull final Class<?> clazz,
                            @NonNull final String subClassSimpleName) {
            this.clazz = clazz;
            this.subClassSimpleName = subClassSimpleName;
        }

        @Override
        public boolean equals(final Object o) {
            boolean result = true;

            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    result = false;
                } else {
                    final SubClassInfo that = (SubClassInfo) o;

                    if (!clazz.equals(that.clazz) || !subClassSimpleName.equals(that.subClassSimpleName)) {
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            int result = clazz.hashCode();

            result = 31 * result + subClassSimpleName.hashCode();

            return result;
        }
    }
}
