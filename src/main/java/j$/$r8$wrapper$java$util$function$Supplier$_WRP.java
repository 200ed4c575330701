/*
 * Adapts a j$ Supplier to the platform Supplier interface. convert creates the adapter, and get
 * asks the wrapped supplier each time it is called.
 */
package j$;

import j$.util.function.Supplier;

/**
 * Wrapper implementation of java.util.function.Supplier that forwards calls to a wrapped {@link Supplier}.
 */
public final class $r8$wrapper$java$util$function$Supplier$_WRP<T> implements java.util.function.Supplier<T> {

    final Supplier<T> wrappedValue;

    private $r8$wrapper$java$util$function$Supplier$_WRP(Supplier<T> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static <T> java.util.function.Supplier<T> convert(Supplier<T> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$Supplier$_WRP<>(wrappedValue);
    }

    /**
     * Nothing is cached, so two calls to get may return different objects if the wrapped supplier
     * creates a new one each time.
     */
    public T get() {
        return wrappedValue.get();
    }
}
