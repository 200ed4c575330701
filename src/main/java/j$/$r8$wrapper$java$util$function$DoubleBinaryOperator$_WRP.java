/*
 * Adapts a j$ DoubleBinaryOperator to the platform DoubleBinaryOperator interface. convert creates
 * the adapter, and applyAsDouble hands each pair of operands straight to the wrapped operator.
 */
package j$;

import j$.util.function.DoubleBinaryOperator;

/**
 * Wrapper implementation of java.util.function.DoubleBinaryOperator that forwards calls to a wrapped {@link DoubleBinaryOperator}.
 */
public final class $r8$wrapper$java$util$function$DoubleBinaryOperator$_WRP implements java.util.function.DoubleBinaryOperator {

    final DoubleBinaryOperator wrappedValue;

    private $r8$wrapper$java$util$function$DoubleBinaryOperator$_WRP(DoubleBinaryOperator wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static java.util.function.DoubleBinaryOperator convert(DoubleBinaryOperator wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoubleBinaryOperator$_WRP(wrappedValue);
    }

    /**
     * Argument order is kept, which matters for operators that are not symmetric. For example, a
     * subtracting operator called with (5, 2) returns 3 here, not -3.
     */
    public double applyAsDouble(double left, double right) {
        return wrappedValue.applyAsDouble(left, right);
    }
}
