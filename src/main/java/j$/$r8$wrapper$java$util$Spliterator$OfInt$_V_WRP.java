/*
 * Lets a platform java.util.Spliterator.OfInt be used where the j$ Spliterator.OfInt type is
 * expected. convert wraps it and stores it in wrappedValue.
 */
package j$;

import j$.util.Spliterator;

/**
 * Wrapper implementation of {@link Spliterator.OfInt} that holds a wrapped java.util.Spliterator.OfInt.
 */
public final class $r8$wrapper$java$util$Spliterator$OfInt$_V_WRP implements Spliterator.OfInt {

    final java.util.Spliterator.OfInt wrappedValue;

    private $r8$wrapper$java$util$Spliterator$OfInt$_V_WRP(java.util.Spliterator.OfInt wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null, so a missing spliterator stays missing instead of becoming an
     * empty wrapper.
     */
    public static Spliterator.OfInt convert(java.util.Spliterator.OfInt wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$Spliterator$OfInt$_V_WRP(wrappedValue);
    }
}
