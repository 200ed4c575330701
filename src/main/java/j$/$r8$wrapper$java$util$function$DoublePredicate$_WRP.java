/*
 * Adapts a j$ DoublePredicate to the platform DoublePredicate interface. convert creates the
 * adapter, and test returns the wrapped predicate's answer for each value.
 */
package j$;

import j$.util.function.DoublePredicate;

/**
 * Wrapper implementation of java.util.function.DoublePredicate that forwards calls to a wrapped {@link DoublePredicate}.
 */
public final class $r8$wrapper$java$util$function$DoublePredicate$_WRP implements java.util.function.DoublePredicate {

    final DoublePredicate wrappedValue;

    /**
     * This constructor is private and is reached only after the null check in convert. As a
     * result, test never calls through a null wrappedValue.
     */
    private $r8$wrapper$java$util$function$DoublePredicate$_WRP(DoublePredicate wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static java.util.function.DoublePredicate convert(DoublePredicate wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoublePredicate$_WRP(wrappedValue);
    }

    public boolean test(double value) {
        return wrappedValue.test(value);
    }
}
