package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.IntBinaryOperator}.
 */
public interface IntBinaryOperator {
    /**
     * Single method, so a lambda fits; wrappers keep the argument order.
     */
    int applyAsInt(int left, int right);
}
