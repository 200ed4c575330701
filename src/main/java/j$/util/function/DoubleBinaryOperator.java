package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.DoubleBinaryOperator}.
 */
public interface DoubleBinaryOperator {
    /**
     * Argument order matters; wrappers pass left and right without swapping.
     */
    double applyAsDouble(double left, double right);
}
