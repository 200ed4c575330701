/*
 * Adapts a j$ IntPredicate to the platform IntPredicate interface. convert creates the adapter,
 * and test returns the wrapped predicate's result for each int.
 */
package j$;

import j$.util.function.IntPredicate;

/**
 * Wrapper implementation of java.util.function.IntPredicate that forwards calls to a wrapped {@link IntPredicate}.
 */
public final class $r8$wrapper$java$util$function$IntPredicate$_WRP implements java.util.function.IntPredicate {

    final IntPredicate wrappedValue;

    private $r8$wrapper$java$util$function$IntPredicate$_WRP(IntPredicate wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null. Because the constructor is private, every adapter that exists
     * holds a real predicate.
     */
    public static java.util.function.IntPredicate convert(IntPredicate wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntPredicate$_WRP(wrappedValue);
    }

    public boolean test(int value) {
        return wrappedValue.test(value);
    }
}
