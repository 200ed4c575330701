package j$;

import j$.util.stream.DoubleStream;

/**
 * Platform view of a wrapped {@link DoubleStream}. Only its wrappedValue is read, by
 * $r8$wrapper$java$util$stream$DoubleStream$_V_WRP.convert to unwrap it, so no forwarding methods
 * are written here.
 */
public abstract class $r8$wrapper$java$util$stream$DoubleStream$_WRP implements java.util.stream.DoubleStream {

    final DoubleStream wrappedValue;

    /**
     * Package-private and abstract: only subclasses in package j$ can build it, and null is not
     * rejected.
     */
    $r8$wrapper$java$util$stream$DoubleStream$_WRP(DoubleStream wrappedValue) {
        this.wrappedValue = wrappedValue;
    }
}
