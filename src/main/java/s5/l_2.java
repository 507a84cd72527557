package s5;

public interface l_2<P1, R> extends kotlin.Function<R> {
    /**
     * Maps one P1 argument to an R result.
     */
    R c(P1 argument);
}
