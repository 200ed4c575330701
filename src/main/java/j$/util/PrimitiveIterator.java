package j$.util;

/**
 * Desugared counterpart of {@link java.util.PrimitiveIterator}.
 */
public interface PrimitiveIterator {

    /**
     * Empty marker interfaces: they only give wrappers a j$ type to implement.
     */
    interface OfInt extends PrimitiveIterator {
    }

    interface OfDouble extends PrimitiveIterator {
    }
}
