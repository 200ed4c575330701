package j$;

import j$.util.stream.IntStream;

/**
 * Platform view of a wrapped {@link IntStream}. Only its wrappedValue is read, by
 * $r8$wrapper$java$util$stream$IntStream$_V_WRP.convert to unwrap it, so no forwarding methods
 * are written here.
 */
public abstract class $r8$wrapper$java$util$stream$IntStream$_WRP implements java.util.stream.IntStream {

    final IntStream wrappedValue;

    /**
     * Package-private and abstract: only subclasses in package j$ create it; null is not rejected.
     */
    $r8$wrapper$java$util$stream$IntStream$_WRP(IntStream wrappedValue) {
        this.wrappedValue = wrappedValue;
    }
}
