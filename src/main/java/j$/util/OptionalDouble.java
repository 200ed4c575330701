package j$.util;

/**
 * Desugared counterpart of {@link java.util.OptionalDouble}: a double value that may be absent.
 */
public final class OptionalDouble {

    final boolean isPresent;
    /**
     * Meaningful only while isPresent is true; otherwise just a filler.
     */
    final double value;

    OptionalDouble(boolean isPresent, double value) {
        this.isPresent = isPresent;
        this.value = value;
    }
}
