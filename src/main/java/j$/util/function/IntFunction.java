package j$.util.function;

/**
 * Desugared counterpart of {@link java.util.function.IntFunction}.
 */
public interface IntFunction<R> {
    /**
     * R may be a j$ stream wrapper, which the platform-facing wrapper unwraps.
     */
    R apply(int value);
}
