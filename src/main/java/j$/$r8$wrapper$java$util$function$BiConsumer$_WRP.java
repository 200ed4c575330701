/*
 * Adapts a j$ BiConsumer to the platform java.util.function.BiConsumer interface, so it can be
 * passed to platform APIs. convert creates the adapter, and accept forwards each call to the
 * wrapped consumer.
 */
package j$;

import j$.util.function.BiConsumer;

/**
 * Wrapper implementation of java.util.function.BiConsumer that forwards calls to a wrapped {@link BiConsumer}.
 */
public final class $r8$wrapper$java$util$function$BiConsumer$_WRP<T, U> implements java.util.function.BiConsumer<T, U> {

    final BiConsumer<T, U> wrappedValue;

    private $r8$wrapper$java$util$function$BiConsumer$_WRP(BiConsumer<T, U> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static <T, U> java.util.function.BiConsumer<T, U> convert(BiConsumer<T, U> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$BiConsumer$_WRP<>(wrappedValue);
    }

    /**
     * Both arguments are passed through in the same order. Any exception thrown by the wrapped
     * consumer propagates to the platform caller.
     */
    public void accept(T t, U u) {
        wrappedValue.accept(t, u);
    }
}
