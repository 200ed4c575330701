package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.IntPredicate}.
 */
public interface IntPredicate {
    /**
     * Single abstract method, so lambdas fit; wrappers return its result unchanged.
     */
    boolean test(int value);
}
