/*
 * Presents a platform java.util.stream.Stream of any element type as the j$ Stream type. convert
 * is the only way to create one.
 */
package j$;

import j$.util.stream.Stream;

/**
 * Wrapper implementation of {@link Stream} that holds a wrapped java.util.stream.Stream.
 */
public final class $r8$wrapper$java$util$stream$Stream$_V_WRP implements Stream {

    /**
     * The element type is a wildcard because the j$ Stream declares no type parameter.
     */
    final java.util.stream.Stream<?> wrappedValue;

    private $r8$wrapper$java$util$stream$Stream$_V_WRP(java.util.stream.Stream<?> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static Stream convert(java.util.stream.Stream<?> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$stream$Stream$_V_WRP(wrappedValue);
    }
}
