/*
 * Adapts a j$ IntToLongFunction to the platform IntToLongFunction interface. convert creates the
 * adapter, and applyAsLong forwards each int to the wrapped function.
 */
package j$;

import j$.util.function.IntToLongFunction;

/**
 * Wrapper implementation of java.util.function.IntToLongFunction that forwards calls to a wrapped {@link IntToLongFunction}.
 */
public final class $r8$wrapper$java$util$function$IntToLongFunction$_WRP implements java.util.function.IntToLongFunction {

    final IntToLongFunction wrappedValue;

    private $r8$wrapper$java$util$function$IntToLongFunction$_WRP(IntToLongFunction wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static java.util.function.IntToLongFunction convert(IntToLongFunction wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntToLongFunction$_WRP(wrappedValue);
    }

    /**
     * The int is passed as-is, and widening happens only inside the wrapped function. For example,
     * a function returning value * 1000L gives 3000000000 for 3000000, with no int overflow.
     */
    public long applyAsLong(int value) {
        return wrappedValue.applyAsLong(value);
    }
}
