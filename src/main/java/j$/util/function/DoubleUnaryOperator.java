package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.DoubleUnaryOperator}.
 */
public interface DoubleUnaryOperator {
    /**
     * Same signature as the platform method, so forwarding needs no conversion.
     */
    double applyAsDouble(double operand);
}
