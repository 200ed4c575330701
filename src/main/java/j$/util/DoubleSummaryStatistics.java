package j$.util;

/**
 * Desugared counterpart of {@link java.util.DoubleSummaryStatistics}; the stream wrappers cannot convert to it.
 */
public class DoubleSummaryStatistics {
}
