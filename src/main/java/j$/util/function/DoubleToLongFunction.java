package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.DoubleToLongFunction}.
 */
public interface DoubleToLongFunction {
    /**
     * Takes a double and returns a long; any rounding is up to the implementation.
     */
    long applyAsLong(double value);
}
