/*
 * Adapts a j$ IntBinaryOperator to the platform IntBinaryOperator interface. convert creates the
 * adapter, and applyAsInt hands each pair of operands to the wrapped operator.
 */
package j$;

import j$.util.function.IntBinaryOperator;

/**
 * Wrapper implementation of java.util.function.IntBinaryOperator that forwards calls to a wrapped {@link IntBinaryOperator}.
 */
public final class $r8$wrapper$java$util$function$IntBinaryOperator$_WRP implements java.util.function.IntBinaryOperator {

    final IntBinaryOperator wrappedValue;

    private $r8$wrapper$java$util$function$IntBinaryOperator$_WRP(IntBinaryOperator wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static java.util.function.IntBinaryOperator convert(IntBinaryOperator wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntBinaryOperator$_WRP(wrappedValue);
    }

    /**
     * This forwarder adds no overflow checks. For example, an adding operator given
     * Integer.MAX_VALUE and 1 wraps around to Integer.MIN_VALUE, as plain int arithmetic does.
     */
    public int applyAsInt(int left, int right) {
        return wrappedValue.applyAsInt(left, right);
    }
}
