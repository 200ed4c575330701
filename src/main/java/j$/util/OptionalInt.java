package j$.util;

/**
 * Desugared counterpart of {@link java.util.OptionalInt}: an int value that may be absent.
 */
public final class OptionalInt {

    final boolean isPresent;
    /**
     * Read only when isPresent is true; when absent it holds a filler.
     */
    final int value;

    OptionalInt(boolean isPresent, int value) {
        this.isPresent = isPresent;
        this.value = value;
    }
}
