/*
 * Presents a java.util.stream.IntStream as a j$.util.stream.IntStream by forwarding each call to a
 * held stream. Function arguments of j$ types are converted to java.util.function types on the way
 * in, and results are converted on the way out. Int, long and double streams go back through their
 * own wrapper classes, and optionals go through Collection$_EL.convert. Counts, sums, arrays and
 * collected containers return unchanged. The static convert is the only way to build an instance,
 * and it reuses an existing inner stream where it can instead of stacking wrappers.
 */
package j$;

import j$.util.Collection$_EL;
import j$.util.IntSummaryStatistics;
import j$.util.OptionalDouble;
import j$.util.OptionalInt;
import j$.util.PrimitiveIterator;
import j$.util.Spliterator;
import j$.util.function.BiConsumer;
import j$.util.function.IntBinaryOperator;
import j$.util.function.IntConsumer;
import j$.util.function.IntFunction;
import j$.util.function.IntPredicate;
import j$.util.function.IntToLongFunction;
import j$.util.function.IntUnaryOperator;
import j$.util.function.ObjIntConsumer;
import j$.util.function.Supplier;
import j$.util.stream.DoubleStream;
import j$.util.stream.IntStream;
import j$.util.stream.LongStream;
import j$.util.stream.Stream;

import java.util.Iterator;
import java.util.stream.BaseStream;

/**
 * Wrapper implementation of {@link IntStream} that forwards calls to a wrapped java.util.stream.IntStream.
 */
public final class $r8$wrapper$java$util$stream$IntStream$_V_WRP implements IntStream {

    /**
     * Stream that receives every forwarded call; final, so one wrapper always stands for one stage
     * of the pipeline.
     */
    final java.util.stream.IntStream wrappedValue;

    /**
     * Private and unchecked; convert handles the null case before calling it.
     */
    private $r8$wrapper$java$util$stream$IntStream$_V_WRP(java.util.stream.IntStream wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * Null maps to null. A $r8$wrapper$java$util$stream$IntStream$_WRP is unwrapped to the j$
     * IntStream it holds, so a round trip through both directions returns the original object
     * rather than a wrapper of a wrapper. Any other stream gets a new wrapper on each call, with
     * no caching.
     */
    public static IntStream convert(java.util.stream.IntStream wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        if (wrappedValue instanceof $r8$wrapper$java$util$stream$IntStream$_WRP) {
            return (($r8$wrapper$java$util$stream$IntStream$_WRP) wrappedValue).wrappedValue;
        }

        return new $r8$wrapper$java$util$stream$IntStream$_V_WRP(wrappedValue);
    }

    // Methods from java.util.stream.IntStream
    public boolean allMatch(IntPredicate predicate) {
        // Converts the predicate so the java.util stream can invoke it, and returns the boolean
        // directly.
        return wrappedValue.allMatch($r8$wrapper$java$util$function$IntPredicate$_WRP.convert(predicate));
    }

    public boolean anyMatch(IntPredicate predicate) {
        return wrappedValue.anyMatch($r8$wrapper$java$util$function$IntPredicate$_WRP.convert(predicate));
    }

    public DoubleStream asDoubleStream() {
        java.util.stream.DoubleStream $result = wrappedValue.asDoubleStream();
        // The widened stream is wrapped by the DoubleStream wrapper's convert, so chains crossing
        // element types stay in j$ types.
        return $r8$wrapper$java$util$stream$DoubleStream$_V_WRP.convert($result);
    }

    public LongStream asLongStream() {
        java.util.stream.LongStream $result = wrappedValue.asLongStream();
        return $r8$wrapper$java$util$stream$LongStream$_V_WRP.convert($result);
    }

    public OptionalDouble average() {
        // The average of an int stream is still an OptionalDouble. Like findAny, findFirst, max,
        // min and the one-argument reduce, it is mapped across by Collection$_EL.convert.
        java.util.OptionalDouble $result = wrappedValue.average();
        return Collection$_EL.convert($result);
    }

    public Stream boxed() {
        java.util.stream.Stream<Integer> $result = wrappedValue.boxed();
        // Boxing gives a Stream<Integer>, which is wrapped by the object-stream wrapper and
        // exposed as a raw j$ Stream.
        return $r8$wrapper$java$util$stream$Stream$_V_WRP.convert($result);
    }

    public void close() {
        wrappedValue.close();
    }

    public Object collect(Supplier supplier, ObjIntConsumer accumulator, BiConsumer combiner) {
        // The supplier, accumulator and combiner are each converted. The resulting container is
        // returned untouched as an Object.
        return wrappedValue.collect($r8$wrapper$java$util$function$Supplier$_WRP.convert(supplier), $r8$wrapper$java$util$function$ObjIntConsumer$_WRP.convert(accumulator), $r8$wrapper$java$util$function$BiConsumer$_WRP.convert(combiner));
    }

    public long count() {
        return wrappedValue.count();
    }

    public IntStream distinct() {
        java.util.stream.IntStream $result = wrappedValue.distinct();
        // Every intermediate step wraps the stage the wrapped stream returns, so calls on this
        // wrapper never affect the new one and the reverse.
        return convert($result);
    }

    public IntStream filter(IntPredicate predicate) {
        java.util.stream.IntStream $result = wrappedValue.filter($r8$wrapper$java$util$function$IntPredicate$_WRP.convert(predicate));
        return convert($result);
    }

    public OptionalInt findAny() {
        java.util.OptionalInt $result = wrappedValue.findAny();
        return Collection$_EL.convert($result);
    }

    public OptionalInt findFirst() {
        java.util.OptionalInt $result = wrappedValue.findFirst();
        return Collection$_EL.convert($result);
    }

    public IntStream flatMap(IntFunction mapper) {
        java.util.stream.IntStream $result = wrappedValue.flatMap($r8$wrapper$java$util$function$IntFunction$_WRP.convert(mapper));
        return convert($result);
    }

    public void forEach(IntConsumer action) {
        wrappedValue.forEach($r8$wrapper$java$util$function$IntConsumer$_WRP.convert(action));
    }

    public void forEachOrdered(IntConsumer action) {
        wrappedValue.forEachOrdered($r8$wrapper$java$util$function$IntConsumer$_WRP.convert(action));
    }

    public boolean isParallel() {
        return wrappedValue.isParallel();
    }

    public PrimitiveIterator.OfInt iterator() {
        // Wrapped into the j$ PrimitiveIterator.OfInt type, unlike iterator_2, which hands back
        // the java.util iterator itself.
        return $r8$wrapper$java$util$PrimitiveIterator$OfInt$_V_WRP.convert(wrappedValue.iterator());
    }

    public Iterator iterator_2() {
        // The cast to BaseStream picks the generic iterator method, and its result is returned
        // without any conversion.
        return ((BaseStream) wrappedValue).iterator();
    }

    public IntStream limit(long maxSize) {
        java.util.stream.IntStream $result = wrappedValue.limit(maxSize);
        return convert($result);
    }

    public IntStream map(IntUnaryOperator mapper) {
        java.util.stream.IntStream $result = wrappedValue.map($r8$wrapper$java$util$function$IntUnaryOperator$_WRP.convert(mapper));
        return convert($result);
    }

    public LongStream mapToLong(IntToLongFunction mapper) {
        java.util.stream.LongStream $result = wrappedValue.mapToLong($r8$wrapper$java$util$function$IntToLongFunction$_WRP.convert(mapper));
        return $r8$wrapper$java$util$stream$LongStream$_V_WRP.convert($result);
    }

    public DoubleStream mapToDouble($r8$wrapper$java$util$function$IntToDoubleFunction$_V_WRP mapper) {
        // The mapper arrives as the concrete wrapper class, so its wrappedValue is unwrapped
        // directly instead of going through a convert call. A null mapper reaches the wrapped
        // stream as null.
        java.util.stream.DoubleStream $result = wrappedValue.mapToDouble((mapper == null) ? null : mapper.wrappedValue);
        return $r8$wrapper$java$util$stream$DoubleStream$_V_WRP.convert($result);
    }

    public Stream mapToObj(IntFunction mapper) {
        java.util.stream.Stream $result = wrappedValue.mapToObj($r8$wrapper$java$util$function$IntFunction$_WRP.convert(mapper));
        return $r8$wrapper$java$util$stream$Stream$_V_WRP.convert($result);
    }

    public OptionalInt max() {
        java.util.OptionalInt $result = wrappedValue.max();
        return Collection$_EL.convert($result);
    }

    public OptionalInt min() {
        java.util.OptionalInt $result = wrappedValue.min();
        return Collection$_EL.convert($result);
    }

    public boolean noneMatch(IntPredicate predicate) {
        return wrappedValue.noneMatch($r8$wrapper$java$util$function$IntPredicate$_WRP.convert(predicate));
    }

    public j$.util.stream.BaseStream onClose(Runnable closeHandler) {
        // The close handler is a java.lang.Runnable and needs no conversion. The returned stage is
        // typed and wrapped as a j$ BaseStream.
        java.util.stream.BaseStream $result = wrappedValue.onClose(closeHandler);
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert($result);
    }

    public j$.util.stream.BaseStream parallel_2() {
        // Both _2 variants route through the BaseStream type and its wrapper. parallel and
        // sequential below return an IntStream wrapper for the same wrapped call.
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert(((BaseStream) wrappedValue).parallel());
    }

    public IntStream parallel() {
        java.util.stream.IntStream $result = wrappedValue.parallel();
        return convert($result);
    }

    public IntStream peek(IntConsumer action) {
        java.util.stream.IntStream $result = wrappedValue.peek($r8$wrapper$java$util$function$IntConsumer$_WRP.convert(action));
        return convert($result);
    }

    public int reduce(int identity, IntBinaryOperator op) {
        // Only the operator is converted; the int identity and int result cross unchanged.
        return wrappedValue.reduce(identity, $r8$wrapper$java$util$function$IntBinaryOperator$_WRP.convert(op));
    }

    public OptionalInt reduce(IntBinaryOperator op) {
        java.util.OptionalInt $result = wrappedValue.reduce($r8$wrapper$java$util$function$IntBinaryOperator$_WRP.convert(op));
        return Collection$_EL.convert($result);
    }

    public j$.util.stream.BaseStream sequential_2() {
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert(((BaseStream) wrappedValue).sequential());
    }

    public IntStream sequential() {
        java.util.stream.IntStream $result = wrappedValue.sequential();
        return convert($result);
    }

    public IntStream skip(long n) {
        java.util.stream.IntStream $result = wrappedValue.skip(n);
        return convert($result);
    }

    public IntStream sorted() {
        java.util.stream.IntStream $result = wrappedValue.sorted();
        return convert($result);
    }

    public Spliterator.OfInt spliterator_2() {
        // Gives the int-specialised spliterator. spliterator() below instead returns the generic
        // one, wrapped through the BaseStream view.
        java.util.Spliterator.OfInt $result = wrappedValue.spliterator();
        return $r8$wrapper$java$util$Spliterator$OfInt$_V_WRP.convert($result);
    }

    public Spliterator spliterator() {
        return $r8$wrapper$java$util$Spliterator$_V_WRP.convert(((BaseStream) wrappedValue).spliterator());
    }

    public int sum() {
        // Returned as the wrapped stream computes it, an int sum that wraps on overflow:
        // Integer.MAX_VALUE plus 1 comes back as Integer.MIN_VALUE.
        return wrappedValue.sum();
    }

    public IntSummaryStatistics summaryStatistics() {
        // The statistics object has no conversion to the desugared type.
        wrappedValue.summaryStatistics();
        // The wrapped statistics are computed and then discarded, so the stream is consumed and
        // its lambdas run before this Error always ends the call. Code catching only Exception
        // will not intercept it.
        throw new Error("Java 8+ API desugaring (library desugaring) cannot convert from java.util.IntSummaryStatistics");
    }

    public int[] toArray() {
        // The int array is returned as is, with no copy or conversion.
        return wrappedValue.toArray();
    }

    public j$.util.stream.BaseStream unordered() {
        java.util.stream.BaseStream $result = wrappedValue.unordered();
        // Unordering returns the stage as a j$ BaseStream, so IntStream operations need a cast
        // afterwards.
        return $r8$wrapper$java$util$stream$BaseStream$_V_WRP.convert($result);
    }
}
