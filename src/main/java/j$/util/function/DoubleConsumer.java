package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.DoubleConsumer}.
 */
public interface DoubleConsumer {
    /**
     * Single abstract method, so a lambda can implement it directly.
     */
    void accept(double value);
}
