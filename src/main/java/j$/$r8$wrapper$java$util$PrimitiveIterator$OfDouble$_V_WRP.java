/*
 * Presents a platform java.util.PrimitiveIterator.OfDouble as the j$ PrimitiveIterator.OfDouble
 * type, so j$ code can receive it. Instances are built only through convert, which keeps the
 * platform iterator in wrappedValue.
 */
package j$;

import j$.util.PrimitiveIterator;

/**
 * Wrapper implementation of {@link PrimitiveIterator.OfDouble} that holds a wrapped java.util.PrimitiveIterator.OfDouble.
 */
public final class $r8$wrapper$java$util$PrimitiveIterator$OfDouble$_V_WRP implements PrimitiveIterator.OfDouble {

    final java.util.PrimitiveIterator.OfDouble wrappedValue;

    private $r8$wrapper$java$util$PrimitiveIterator$OfDouble$_V_WRP(java.util.PrimitiveIterator.OfDouble wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input gives null rather than a wrapper around null, so null checks on the result
     * still work.
     */
    public static PrimitiveIterator.OfDouble convert(java.util.PrimitiveIterator.OfDouble wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$PrimitiveIterator$OfDouble$_V_WRP(wrappedValue);
    }
}
