/*
 * Presents a platform java.util.stream.LongStream as the j$ LongStream type. convert is the only
 * way to create one, and it stores the platform stream.
 */
package j$;

import j$.util.stream.LongStream;

/**
 * Wrapper implementation of {@link LongStream} that holds a wrapped java.util.stream.LongStream.
 */
public final class $r8$wrapper$java$util$stream$LongStream$_V_WRP implements LongStream {

    final java.util.stream.LongStream wrappedValue;

    private $r8$wrapper$java$util$stream$LongStream$_V_WRP(java.util.stream.LongStream wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null, so a missing stream stays missing instead of being wrapped.
     */
    public static LongStream convert(java.util.stream.LongStream wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$stream$LongStream$_V_WRP(wrappedValue);
    }
}
