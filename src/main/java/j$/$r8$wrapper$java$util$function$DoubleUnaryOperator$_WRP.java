/*
 * Adapts a j$ DoubleUnaryOperator to the platform DoubleUnaryOperator interface. convert creates
 * the adapter, and applyAsDouble forwards each operand unchanged.
 */
package j$;

import j$.util.function.DoubleUnaryOperator;

/**
 * Wrapper implementation of java.util.function.DoubleUnaryOperator that forwards calls to a wrapped {@link DoubleUnaryOperator}.
 */
public final class $r8$wrapper$java$util$function$DoubleUnaryOperator$_WRP implements java.util.function.DoubleUnaryOperator {

    final DoubleUnaryOperator wrappedValue;

    private $r8$wrapper$java$util$function$DoubleUnaryOperator$_WRP(DoubleUnaryOperator wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null, so a caller that passes no operator still receives none.
     */
    public static java.util.function.DoubleUnaryOperator convert(DoubleUnaryOperator wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoubleUnaryOperator$_WRP(wrappedValue);
    }

    public double applyAsDouble(double operand) {
        return wrappedValue.applyAsDouble(operand);
    }
}
