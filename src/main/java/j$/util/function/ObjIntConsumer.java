package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.ObjIntConsumer}.
 */
public interface ObjIntConsumer<T> {
    /**
     * t may be null; wrappers forward it without checking.
     */
    void accept(T t, int value);
}
