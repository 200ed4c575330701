package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.DoublePredicate}.
 */
public interface DoublePredicate {
    /**
     * Single abstract method, so lambdas and method references fit it.
     */
    boolean test(double value);
}
