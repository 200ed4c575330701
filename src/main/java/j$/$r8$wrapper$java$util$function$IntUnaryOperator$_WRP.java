/*
 * Adapts a j$ IntUnaryOperator to the platform IntUnaryOperator interface. convert creates the
 * adapter, and applyAsInt returns the wrapped operator's result unchanged.
 */
package j$;

import j$.util.function.IntUnaryOperator;

/**
 * Wrapper implementation of java.util.function.IntUnaryOperator that forwards calls to a wrapped {@link IntUnaryOperator}.
 */
public final class $r8$wrapper$java$util$function$IntUnaryOperator$_WRP implements java.util.function.IntUnaryOperator {

    final IntUnaryOperator wrappedValue;

    private $r8$wrapper$java$util$function$IntUnaryOperator$_WRP(IntUnaryOperator wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null, so there is never an adapter whose wrappedValue is null.
     */
    public static java.util.function.IntUnaryOperator convert(IntUnaryOperator wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntUnaryOperator$_WRP(wrappedValue);
    }

    public int applyAsInt(int operand) {
        return wrappedValue.applyAsInt(operand);
    }
}
