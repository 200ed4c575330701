package j$.util.stream;

/**
 * Desugared counterpart of {@link java.util.stream.Stream}.
 */
public interface Stream extends BaseStream {
}
