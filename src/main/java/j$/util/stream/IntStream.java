package j$.util.stream;

/**
 * Desugared counterpart of {@link java.util.stream.IntStream}.
 */
public interface IntStream extends BaseStream {
}
