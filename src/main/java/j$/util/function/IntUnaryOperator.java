package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.IntUnaryOperator}.
 */
public interface IntUnaryOperator {
    /**
     * Same signature as the platform operator, so forwarding needs no conversion.
     */
    int applyAsInt(int operand);
}
