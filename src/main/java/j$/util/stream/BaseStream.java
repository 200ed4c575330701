package j$.util.stream;

/**
 * Desugared counterpart of {@link java.util.stream.BaseStream}.
 */
public interface BaseStream {
}
