/*
 * Adapts a java.util.stream.DoubleStream to the j$.util.stream.DoubleStream interface by holding
 * it in a final field and forwarding each call to it. Before forwarding, arguments of j$
 * functional types are turned into their java.util.function counterparts by the matching wrapper
 * classes' convert methods. Results are turned back on the way out: streams through the stream
 * wrappers' static convert methods, and optionals through Collection$_EL.convert. Primitives,
 * arrays and collect containers are returned as they are. Each intermediate operation wraps the
 * stream the wrapped one produces, so a chain of calls keeps building a single java.util pipeline.
 * Instances come only from convert, because the constructor is private.
 */
package j$;

import j$.util.Collection$_EL;
import j$.util.DoubleSummaryStatistics;
import j$.util.OptionalDouble;
import j$.util.PrimitiveIterator;
import j$.util.Spliterator;
import j$.util.function.BiConsumer;
import j$.util.function.DoubleBinaryOperator;
import j$.util.function.DoubleConsumer;
import j$.util.function.DoubleFunction;
import j$.util.function.DoublePredicate;
import j$.util.function.DoubleToLongFunction;
import j$.util.function.DoubleUnaryOperator;
import j$.util.function.ObjDoubleConsumer;
import j$.util.function.Supplier;
import j$.util.stream.DoubleStream;
import j$.util.stream.IntStream;
import j$.util.stream.LongStream;
import j$.util.stream.Stream;

import java.util.Iterator;
import java.util.stream.BaseStream;

/**
 * Wrapper implementation of {@link DoubleStream} that forwards calls to a wrapped java.util.stream.DoubleStream.
 */
public final class $r8$wrapper$java$util$stream$DoubleStream$_V_WRP implements DoubleStream {

    /**
     * Every call forwards to this stream. It is set once by the constructor, so a wrapper stays
     * tied to one pipeline stage for its whole life.
     */
    final java.util.stream.DoubleStream wrappedValue;

    /**
     * Does no null check of its own; convert screens out null before it gets here.
     */
    private $r8$wrapper$java$util$stream$DoubleStream$_V_WRP(java.util.stream.DoubleStream wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * Null in gives null out, so absent streams pass through unwrapped. If the stream is a
     * $r8$wrapper$java$util$stream$DoubleStream$_WRP, whose field holds a j$ DoubleStream, that
     * inner object is returned instead of adding a second layer. Converting in one direction and
     * back therefore yields the object started with. Otherwise each call builds a new wrapper, so
     * converting the same stream twice gives two distinct wrappers over it.
     */
    public static DoubleStream convert(java.util.stream.DoubleStream wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        if (wrappedValue instanceof $r8$wrapper$java$util$stream$DoubleStream$_WRP) {
            return (($r8$wrapper$java$util$stream$DoubleStream$_WRP) wrappedValue).wrappedValue;
        }

        return new $r8$wrapper$java$util$stream$DoubleStream$_V_WRP(wrappedValue);
    }

    // Methods from java.util.stream.DoubleStream
    public boolean allMatch(DoublePredicate predicate) {
        // Only the predicate needs converting so the wrapped stream can call it; the boolean comes
        // back unchanged. anyMatch and noneMatch follow the same path.
        return wrappedValue.allMatch($r8$wrapper$java$util$function$DoublePredicate$_WRP.convert(predicate));
    }

    public boolean anyMatch(DoublePredicate predicate) {
        return wrappedValue.anyMatch($r8$wrapper$java$util$function$DoublePredicate$_WRP.convert(predicate));
    }

    public OptionalDouble average() {
        // The java.util optional is mapped to the j$ type by Collection$_EL.convert, the same
        // route used by findAny, findFirst, max, min and the one-argument reduce.
        java.util.OptionalDouble $result = wrappedValue.average();
        return Collection$_EL.convert($result);
    }

    public Stream boxed() {
        java.util.stream.Stream<Double> $result = wrappedValue.boxed();
        // The boxed Stream<Double> is handed to the object-stream wrapper and returned under the
        // raw j$ Stream type.
        return $r8$wrapper$java$util$stream$Stream$_V_WRP.convert($result);
    }

    public void close() {
        wrappedValue.close();
    }

    public Object collect(Supplier supplier, ObjDoubleConsumer accumulator, BiConsumer combiner) {
        // All three function arguments are converted, but the container the supplier built is
        // returned as a plain Object with no conversion.
        return wrappedValue.collect($r8$wrapper$java$util$function$Supplier$_WRP.convert(supplier), $r8$wrapper$java$util$function$ObjDoubleConsumer$_WRP.convert(accumulator), $r8$wrapper$java$util$function$BiConsumer$_WRP.convert(combiner));
    }

    public long count() {
        return wrappedValue.count();
    }

    public DoubleStream distinct() {
        java.util.stream.DoubleStream $result = wrappedValue.distinct();
        // Re-entering convert with the new stage gives the caller a fresh wrapper, while this
        // wrapper keeps pointing at the earlier stage.
        return convert($result);
    }

    public DoubleStream filter(DoublePredicate predicate) {
        java.util.stream.DoubleStream $result = wrappedValue.filter($r8$wrapper$java$util$function$DoublePredicate$_WRP.convert(predicate));
        return convert($result);
    }

    public OptionalDouble findAny() {
        java.util.OptionalDouble $result = wrappedValue.findAny();
        return Collection$_EL.convert($result);
    }

    public OptionalDouble findFirst() {
        java.util.OptionalDouble $result = wrappedValue.findFirst();
        return Collection$_EL.convert($result);
    }

    public DoubleStream flatMap(DoubleFunction mapper) {
        java.util.stream.DoubleStream $result = wrappedValue.flatMap($r8$wrapper$java$util$function$DoubleFunction$_WRP.convert(mapper));
        return convert($result);
    }

    public void forEach(DoubleConsumer action) {
        wrappedValue.forEach($r8$wrapper$java$util$function$DoubleConsumer$_WRP.convert(action));
    }

    public void forEachOrdered(DoubleConsumer action) {
        wrappedValue.forEachOrdered($r8$wrapper$java$util$function$DoubleConsumer$_WRP.convert(action));
    }

    public boolean isParallel() {
        return wrappedValue.isParallel();
    }

    public PrimitiveIterator.OfDouble iterator() {
        // The primitive iterator is wrapped into the j$ PrimitiveIterator.OfDouble type.
        return $r8$wrapper$java$util$PrimitiveIterator$OfDouble$_V_WRP.convert(wrappedValue.iterator());
    }

    public Iterator iterator_2() {
        // The BaseStream cast selects the generic iterator. It is returned as a java.util.Iterator
        // with no wrapping, unlike iterator().
        return ((BaseStream) wrappedValue).iterator();
    }

    public DoubleStream limit(long maxSize) {
        java.util.stream.DoubleStream $result = wrappedValue.limit(maxSize);
        return convert($result);
    }

    public DoubleStream map(DoubleUnaryOperator mapper) {
        java.util.stream.DoubleStream $result = wrappedValue.map($r8$wrapper$java$util$function$DoubleUnaryOperator$_WRP.convert(mapper));
        return convert($result);
    }

    public LongStream mapToLong(DoubleToLongFunction mapper) {
        java.util.stream.LongStream $result = wrappedValue.mapToLong($r8$wrapper$java$util$function$DoubleToLongFunction$_WRP.convert(mapper));
        return $r8$wrapper$java$util$stream$LongStream$_V_WRP.convert($result);
    }

    public IntStream mapToInt($r8$wrapper$java$util$function$DoubleToIntFunction$_V_WRP mapper) {
        // This parameter is the concrete wrapper class rather than a j$ interface, so the
        // java.util function is read straight from its wrappedValue field. A null mapper is passed
        // on as null, and the wrapped stream decides what to do with it.
        java.util.stream.IntStream $result = wrappedValue.mapToInt((mapper == null) ? null : mapper.wrappedValue);
        return $r8$wrapper$java$util$stream$IntStream$_V_WRP.convert($result);
    }

    public Stream mapToObj(DoubleFunction mapper) {
        java.util.stream.Stream $result = wrappedValue.mapToObj($r8$wrapper$java$util$function$DoubleFunction$_WRP.convert(mapper));
        return $r8$wrapper$java$util$stream$Stream$_V_WRP.convert($result);
    }

    public OptionalDouble max() {
        java.util.OptionalDouble $result = wrappedValue.max();
        return Collection$_EL.convert($result);
    }

    public OptionalDouble min() {
        java.util.OptionalDouble $result = wrappedValue.min();
        return Collection$_EL.convert($result);
    }

    public boolean noneMatch(DoublePredicate predicate) {
        return wrappedValue.noneMatch($r8$wrapper$java$util$function$DoublePredicate$_WRP.convert(predicate));
    }

    public j$.util.stream.BaseStream onClose(Runnable closeHandler) {
        // Runnable is java.lang on both sides, so it is passed unconverted. The result is wrapped
        // as a j$ BaseStream, not a DoubleStream, to match the declared return type.
        java.util.stream.BaseStream $result = wrappedValue.onClose(closeHandler);
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert($result);
    }

    public j$.util.stream.BaseStream parallel_2() {
        // The _2 variant goes through the BaseStream view and BaseStream wrapper. The plain
        // parallel below keeps the DoubleStream type, and both reach the same method on the
        // wrapped stream.
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert(((BaseStream) wrappedValue).parallel());
    }

    public DoubleStream parallel() {
        java.util.stream.DoubleStream $result = wrappedValue.parallel();
        return convert($result);
    }

    public DoubleStream peek(DoubleConsumer action) {
        java.util.stream.DoubleStream $result = wrappedValue.peek($r8$wrapper$java$util$function$DoubleConsumer$_WRP.convert(action));
        return convert($result);
    }

    public double reduce(double identity, DoubleBinaryOperator op) {
        // The identity is a primitive and is passed as is; only the operator is converted.
        return wrappedValue.reduce(identity, $r8$wrapper$java$util$function$DoubleBinaryOperator$_WRP.convert(op));
    }

    public OptionalDouble reduce(DoubleBinaryOperator op) {
        java.util.OptionalDouble $result = wrappedValue.reduce($r8$wrapper$java$util$function$DoubleBinaryOperator$_WRP.convert(op));
        return Collection$_EL.convert($result);
    }

    public j$.util.stream.BaseStream sequential_2() {
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert(((BaseStream) wrappedValue).sequential());
    }

    public DoubleStream sequential() {
        java.util.stream.DoubleStream $result = wrappedValue.sequential();
        return convert($result);
    }

    public DoubleStream skip(long n) {
        java.util.stream.DoubleStream $result = wrappedValue.skip(n);
        return convert($result);
    }

    public DoubleStream sorted() {
        java.util.stream.DoubleStream $result = wrappedValue.sorted();
        return convert($result);
    }

    public Spliterator.OfDouble spliterator_2() {
        // This variant yields the double-specialised spliterator, while spliterator() below
        // returns the generic one through the BaseStream view.
        java.util.Spliterator.OfDouble $result = wrappedValue.spliterator();
        return $r8$wrapper$java$util$Spliterator$OfDouble$_V_WRP.convert($result);
    }

    public Spliterator spliterator() {
        return $r8$wrapper$java$util$Spliterator$_V_WRP.convert(((BaseStream) wrappedValue).spliterator());
    }

    public double sum() {
        return wrappedValue.sum();
    }

    public DoubleSummaryStatistics summaryStatistics() {
        // The statistics object has no conversion to the desugared type.
        wrappedValue.summaryStatistics();
        // The wrapped terminal operation runs first, so the pipeline is consumed and any peek or
        // map lambdas execute before the Error is thrown. No value is ever returned, and an Error
        // is not caught by catch (Exception) blocks.
        throw new Error("Java 8+ API desugaring (library desugaring) cannot convert from java.util.DoubleSummaryStatistics");
    }

    public double[] toArray() {
        return wrappedValue.toArray();
    }

    public j$.util.stream.BaseStream unordered() {
        // The stage is wrapped as a j$ BaseStream, so a caller must cast to keep using
        // DoubleStream operations.
        java.util.stream.BaseStream $result = wrappedValue.unordered();
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert($result);
    }
}
