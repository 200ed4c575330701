package j$.util.stream;

/**
 * Desugared counterpart of {@link java.util.stream.LongStream}.
 */
public interface LongStream extends BaseStream {
}
