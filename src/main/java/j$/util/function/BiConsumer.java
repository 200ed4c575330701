package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.BiConsumer}.
 */
public interface BiConsumer<T, U> {
    /**
     * Same shape as the platform accept, so wrappers forward calls one to one.
     */
    void accept(T t, U u);
}
