package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.IntToLongFunction}.
 */
public interface IntToLongFunction {
    /**
     * Implementations map the int to a long; wrappers forward it without conversion.
     */
    long applyAsLong(int value);
}
