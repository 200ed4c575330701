/*
 * Adapts a j$ DoubleToLongFunction to the platform DoubleToLongFunction interface. convert creates
 * the adapter, and applyAsLong forwards each double to the wrapped function.
 */
package j$;

import j$.util.function.DoubleToLongFunction;

/**
 * Wrapper implementation of java.util.function.DoubleToLongFunction that forwards calls to a wrapped {@link DoubleToLongFunction}.
 */
public final class $r8$wrapper$java$util$function$DoubleToLongFunction$_WRP implements java.util.function.DoubleToLongFunction {

    final DoubleToLongFunction wrappedValue;

    private $r8$wrapper$java$util$function$DoubleToLongFunction$_WRP(DoubleToLongFunction wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static java.util.function.DoubleToLongFunction convert(DoubleToLongFunction wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoubleToLongFunction$_WRP(wrappedValue);
    }

    /**
     * No conversion happens here. Whether a value such as 2.7 becomes 2, 3 or something else is
     * decided entirely by the wrapped function.
     */
    public long applyAsLong(double value) {
        return wrappedValue.applyAsLong(value);
    }
}
