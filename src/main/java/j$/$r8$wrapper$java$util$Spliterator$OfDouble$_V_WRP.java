/*
 * Lets a platform java.util.Spliterator.OfDouble be used where the j$ Spliterator.OfDouble type is
 * expected. The platform object is held in wrappedValue, and convert builds the instance.
 */
package j$;

import j$.util.Spliterator;

/**
 * Wrapper implementation of {@link Spliterator.OfDouble} that holds a wrapped java.util.Spliterator.OfDouble.
 */
public final class $r8$wrapper$java$util$Spliterator$OfDouble$_V_WRP implements Spliterator.OfDouble {

    /**
     * The field is package-private, so other classes in package j$ can read the platform
     * spliterator back out of the wrapper.
     */
    final java.util.Spliterator.OfDouble wrappedValue;

    private $r8$wrapper$java$util$Spliterator$OfDouble$_V_WRP(java.util.Spliterator.OfDouble wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    public static Spliterator.OfDouble convert(java.util.Spliterator.OfDouble wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$Spliterator$OfDouble$_V_WRP(wrappedValue);
    }
}
