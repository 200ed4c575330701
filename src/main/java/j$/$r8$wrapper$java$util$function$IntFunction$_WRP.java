package j$;

import j$.util.function.IntFunction;

/**
 * Wrapper implementation of java.util.function.IntFunction that forwards calls to a wrapped {@link IntFunction}.
 */
public final class $r8$wrapper$java$util$function$IntFunction$_WRP<R> implements java.util.function.IntFunction<R> {

    final IntFunction<R> wrappedValue;

    private $r8$wrapper$java$util$function$IntFunction$_WRP(IntFunction<R> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * Null maps to null; otherwise a new wrapper per call.
     */
    public static <R> java.util.function.IntFunction<R> convert(IntFunction<R> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntFunction$_WRP<>(wrappedValue);
    }

    @SuppressWarnings("unchecked")
    public R apply(int value) {
        // Null results and all results other than a $r8$wrapper$java$util$stream$IntStream$_V_WRP
        // pass through untouched; only that wrapper is unwrapped, to its wrappedValue.
        R $result = wrappedValue.apply(value);
        // As a flatMap mapper the function yields a j$ IntStream, which the platform stream
        // cannot take; one that wraps a platform stream is unwrapped back to it.
        if ($result instanceof $r8$wrapper$java$util$stream$IntStream$_V_WRP) {
            return (R) (($r8$wrapper$java$util$stream$IntStream$_V_WRP) $result).wrappedValue;
        }
        return $result;
    }
}
