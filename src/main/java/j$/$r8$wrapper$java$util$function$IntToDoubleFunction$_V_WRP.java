/*
 * Holds a platform IntToDoubleFunction in a plain object. It implements no interface, so its only
 * content is the package-private wrappedValue that code in package j$ can read.
 */
package j$;

/**
 * Holder of a platform java.util.function.IntToDoubleFunction, passed through unchanged to the platform stream.
 */
public final class $r8$wrapper$java$util$function$IntToDoubleFunction$_V_WRP {

    final java.util.function.IntToDoubleFunction wrappedValue;

    private $r8$wrapper$java$util$function$IntToDoubleFunction$_V_WRP(java.util.function.IntToDoubleFunction wrappedValue) {
        this.wrappedValue = wrappedValue;
    }

    /**
     * A null input returns null rather than an empty holder.
     */
    public static $r8$wrapper$java$util$function$IntToDoubleFunction$_V_WRP convert(java.util.function.IntToDoubleFunction wrappedValue) {
        if (wrappedValue == null) {
            return null;
        }
        return new $r8$wrapper$java$util$function$IntToDoubleFunction$_V_WRP(wrappedValue);
    }
}
