/*
 * Holds a platform DoubleToIntFunction in a plain object. The class implements no interface and
 * has no methods besides convert, so the function can be reached only through the package-private
 * wrappedValue.
 */
package j$;

/**
 * Holder of a platform java.util.function.DoubleToIntFunction, passed through unchanged to the platform stream.
 */
public final class $r8$wrapper$java$util$function$DoubleToIntFunction$_V_WRP {

    final java.util.function.DoubleToIntFunction wrappedValue;

    private $r8$wrapper$java$util$function$DoubleToIntFunction$_V_WRP(java.util.function.DoubleToIntFunction wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null rather than a holder with nothing inside.
     */
    public static $r8$wrapper$java$util$function$DoubleToIntFunction$_V_WRP convert(java.util.function.DoubleToIntFunction wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$DoubleToIntFunction$_V_WRP(wrappedValue);
    }
}
