package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.ObjDoubleConsumer}.
 */
public interface ObjDoubleConsumer<T> {
    /**
     * t may be null; wrappers forward it without checking.
     */
    void accept(T t, double value);
}
