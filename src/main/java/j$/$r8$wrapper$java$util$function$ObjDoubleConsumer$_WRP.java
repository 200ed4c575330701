/*
 * Adapts a j$ ObjDoubleConsumer to the platform ObjDoubleConsumer interface. convert creates the
 * adapter, and accept forwards the object and the double together to the wrapped consumer.
 */
package j$;

import j$.util.function.ObjDoubleConsumer;

/**
 * Wrapper implementation of java.util.function.ObjDoubleConsumer that forwards calls to a wrapped {@link ObjDoubleConsumer}.
 */
public final class $r8$wrapper$java$util$function$ObjDoubleConsumer$_WRP<T> implements java.util.function.ObjDoubleConsumer<T> {

    final ObjDoubleConsumer<T> wrappedValue;

    private $r8$wrapper$java$util$function$ObjDoubleConsumer$_WRP(ObjDoubleConsumer<T> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static <T> java.util.function.ObjDoubleConsumer<T> convert(ObjDoubleConsumer<T> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$ObjDoubleConsumer$_WRP<>(wrappedValue);
    }

    /**
     * The object argument is passed through without checks, so null handling is left entirely to
     * the wrapped consumer.
     */
    public void accept(T t, double value) {
        wrappedValue.accept(t, value);
    }
}
