/*
 * Adapts a j$ ObjIntConsumer to the platform ObjIntConsumer interface. convert creates the
 * adapter, and accept forwards the object and the int together to the wrapped consumer.
 */
package j$;

import j$.util.function.ObjIntConsumer;

/**
 * Wrapper implementation of java.util.function.ObjIntConsumer that forwards calls to a wrapped {@link ObjIntConsumer}.
 */
public final class $r8$wrapper$java$util$function$ObjIntConsumer$_WRP<T> implements java.util.function.ObjIntConsumer<T> {

    final ObjIntConsumer<T> wrappedValue;

    private $r8$wrapper$java$util$function$ObjIntConsumer$_WRP(ObjIntConsumer<T> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static <T> java.util.function.ObjIntConsumer<T> convert(ObjIntConsumer<T> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$ObjIntConsumer$_WRP<>(wrappedValue);
    }

    /**
     * Both arguments keep their order, and the object is passed through without any null check.
     */
    public void accept(T t, int value) {
        wrappedValue.accept(t, value);
    }
}
