package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.IntConsumer}.
 */
public interface IntConsumer {
    /**
     * Only abstract method, so a lambda or method reference can implement it.
     */
    void accept(int value);
}
