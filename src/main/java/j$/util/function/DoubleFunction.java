package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.DoubleFunction}.
 */
public interface DoubleFunction<R> {
    /**
     * R may be a stream wrapper; the platform-facing wrapper unwraps that case.
     */
    R apply(double value);
}
