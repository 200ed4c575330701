package j$.util.stream;

/**
 * Desugared counterpart of {@link java.util.stream.DoubleStream}.
 */
public interface DoubleStream extends BaseStream {
}
