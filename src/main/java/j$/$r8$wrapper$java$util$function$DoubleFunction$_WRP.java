package j$;

import j$.util.function.DoubleFunction;

/**
 * Wrapper implementation of java.util.function.DoubleFunction that forwards calls to a wrapped {@link DoubleFunction}.
 */
public final class $r8$wrapper$java$util$function$DoubleFunction$_WRP<R> implements java.util.function.DoubleFunction<R> {

    final DoubleFunction<R> wrappedValue;

    private $r8$wrapper$java$util$function$DoubleFunction$_WRP(DoubleFunction<R> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * Null maps to null; otherwise a new wrapper per call.
     */
    public static <R> java.util.function.DoubleFunction<R> convert(DoubleFunction<R> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoubleFunction$_WRP<>(wrappedValue);
    }

    @SuppressWarnings("unchecked")
    public R apply(double value) {
        // Any result other than a $r8$wrapper$java$util$stream$DoubleStream$_V_WRP, including
        // null, is returned as it is; only that one wrapper type is unwrapped.
        R $result = wrappedValue.apply(value);
        // As a flatMap mapper the function yields a j$ DoubleStream, which the platform stream
        // cannot take; one that wraps a platform stream is unwrapped back to it.
        if ($result instanceof $r8$wrapper$java$util$stream$DoubleStream$_V_WRP) {
            return (R) (($r8$wrapper$java$util$stream$DoubleStream$_V_WRP) $result).wrappedValue;
        }
        return $result;
    }
}
