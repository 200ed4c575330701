/*
 * Adapts a j$ IntConsumer to the platform IntConsumer interface. convert creates the adapter, and
 * each accept call reaches the wrapped consumer unchanged.
 */
package j$;

import j$.util.function.IntConsumer;

/**
 * Wrapper implementation of java.util.function.IntConsumer that forwards calls to a wrapped {@link IntConsumer}.
 */
public final class $r8$wrapper$java$util$function$IntConsumer$_WRP implements java.util.function.IntConsumer {

    final IntConsumer wrappedValue;

    private $r8$wrapper$java$util$function$IntConsumer$_WRP(IntConsumer wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null, so no adapter is built around a missing consumer.
     */
    public static java.util.function.IntConsumer convert(IntConsumer wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntConsumer$_WRP(wrappedValue);
    }

    public void accept(int value) {
        wrappedValue.accept(value);
    }
}
