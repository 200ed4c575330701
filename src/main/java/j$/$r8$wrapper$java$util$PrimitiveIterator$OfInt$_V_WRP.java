/*
 * Presents a platform java.util.PrimitiveIterator.OfInt as the j$ PrimitiveIterator.OfInt type.
 * The platform iterator is kept in wrappedValue, and convert is the only way to create an
 * instance.
 */
package j$;

import j$.util.PrimitiveIterator;

/**
 * Wrapper implementation of {@link PrimitiveIterator.OfInt} that holds a wrapped java.util.PrimitiveIterator.OfInt.
 */
public final class $r8$wrapper$java$util$PrimitiveIterator$OfInt$_V_WRP implements PrimitiveIterator.OfInt {

    final java.util.PrimitiveIterator.OfInt wrappedValue;

    /**
     * This constructor is private and is called only from convert after its null check. Because of
     * that, every instance holds a non-null wrappedValue.
     */
    private $r8$wrapper$java$util$PrimitiveIterator$OfInt$_V_WRP(java.util.PrimitiveIterator.OfInt wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static PrimitiveIterator.OfInt convert(java.util.PrimitiveIterator.OfInt wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$PrimitiveIterator$OfInt$_V_WRP(wrappedValue);
    }
}
