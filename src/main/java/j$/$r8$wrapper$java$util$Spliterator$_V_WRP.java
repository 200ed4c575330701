/*
 * Presents any platform java.util.Spliterator as the j$ Spliterator type. convert is the only
 * place an instance is created.
 */
package j$;

import j$.util.Spliterator;

/**
 * Wrapper implementation of {@link Spliterator} that holds a wrapped java.util.Spliterator.
 */
public final class $r8$wrapper$java$util$Spliterator$_V_WRP implements Spliterator {

    /**
     * The field is typed Spliterator<?> because the j$ Spliterator declares no type parameter, so
     * the element type is not tracked here.
     */
    final java.util.Spliterator<?> wrappedValue;

    private $r8$wrapper$java$util$Spliterator$_V_WRP(java.util.Spliterator<?> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static Spliterator convert(java.util.Spliterator<?> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$Spliterator$_V_WRP(wrappedValue);
    }
}
