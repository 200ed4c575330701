package j$.util;

/**
 * Conversions of the platform optionals returned by the stream wrappers to their j$ types.
 */
public final class Collection$_EL {

    private Collection$_EL() {
    }

    public static OptionalInt convert(java.util.OptionalInt optional) {
        // When absent, 0 is only a filler; isPresent, not the value, tells an empty optional from
        // a present 0.
        return (optional == null) ? null : new OptionalInt(optional.isPresent(), optional.orElse(0));
    }

    public static OptionalDouble convert(java.util.OptionalDouble optional) {
        return (optional == null) ? null : new OptionalDouble(optional.isPresent(), optional.orElse(0));
    }
}
