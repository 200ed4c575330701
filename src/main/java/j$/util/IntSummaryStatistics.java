package j$.util;

/**
 * Desugared counterpart of {@link java.util.IntSummaryStatistics}; the stream wrappers cannot convert to it.
 */
public class IntSummaryStatistics {
}
