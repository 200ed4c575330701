/*
 * Presents a platform java.util.stream.BaseStream as the j$ BaseStream type. convert creates the
 * instance and keeps the platform stream in wrappedValue.
 */
package j$;

import j$.util.stream.BaseStream;

/**
 * Wrapper implementation of {@link BaseStream} that holds a wrapped java.util.stream.BaseStream.
 */
public final class $r8$wrapper$java$util$stream$BaseStream$_V_WRP implements BaseStream {

    /**
     * Both type arguments are wildcards because the j$ BaseStream declares no type parameters.
     */
    final java.util.stream.BaseStream<?, ?> wrappedValue;

    private $r8$wrapper$java$util$stream$BaseStream$_V_WRP(java.util.stream.BaseStream<?, ?> wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static BaseStream convert(java.util.stream.BaseStream<?, ?> wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$stream$BaseStream$_V_WRP(wrappedValue);
    }
}
