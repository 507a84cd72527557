/*
 * A one-argument function type, usable wherever a kotlin.Function returning R is expected.
 */
package functions;

public interface Function1<P1, R> extends kotlin.Function<R> {
    /**
     * Takes one argument and returns the result.
     */
    R invoke(P1 argument);
}
