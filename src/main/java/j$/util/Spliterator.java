package j$.util;

/**
 * Desugared counterpart of {@link java.util.Spliterator}.
 */
public interface Spliterator {

    /**
     * No methods: the nested types serve only as j$ types for wrappers.
     */
    interface OfInt extends Spliterator {
    }

    interface OfDouble extends Spliterator {
    }
}
