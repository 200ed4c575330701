/*
 * Adapts a j$ DoubleConsumer to the platform DoubleConsumer interface. Each accept call is
 * forwarded unchanged to the wrapped consumer.
 */
package j$;

import j$.util.function.DoubleConsumer;

/**
 * Wrapper implementation of java.util.function.DoubleConsumer that forwards calls to a wrapped {@link DoubleConsumer}.
 */
public final class $r8$wrapper$java$util$function$DoubleConsumer$_WRP implements java.util.function.DoubleConsumer {

    final DoubleConsumer wrappedValue;

    private $r8$wrapper$java$util$function$DoubleConsumer$_WRP(DoubleConsumer wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null, so a missing consumer is not turned into a wrapper that would
     * fail on its first call.
     */
    public static java.util.function.DoubleConsumer convert(DoubleConsumer wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoubleConsumer$_WRP(wrappedValue);
    }

    public void accept(double value) {
        wrappedValue.accept(value);
    }
}
