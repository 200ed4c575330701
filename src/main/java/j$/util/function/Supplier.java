package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.Supplier}.
 */
public interface Supplier<T> {
    /**
     * Called again on every get through a wrapper; nothing caches its result.
     */
    T get();
}
