/*
 * Static forwarding layer: each method passes its arguments unchanged to i_2 and returns that
 * result, except e, which calls h_2.a instead. The four-argument forms take an l0_2, a v7.g_2, an
 * n0_2 and a c8.p_2; b and d also forward an int and an Object as given.
 */
package k8;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class g_2 {
    @NotNull
    public static final <T> s0_2<T> a(@NotNull l0_2 l0_, @NotNull v7.g_2 g_, @NotNull n0_2 n0_,
            @NotNull c8.p_2<? super l0_2, ? super v7.d_2<? super T>, ? extends Object> p_) {
        return i_2.a(l0_, g_, n0_, p_);
    }

    public static s0_2 b(l0_2 l0_, v7.g_2 g_, n0_2 n0_, c8.p_2 p_, int i, Object o) {
        return i_2.b(l0_, g_, n0_, p_, i, o);
    }

    @NotNull
    public static final q1_2 c(@NotNull l0_2 l0_, @NotNull v7.g_2 g_, @NotNull n0_2 n0_,
            @NotNull c8.p_2<? super l0_2, ? super v7.d_2<? super t7.s_2>, ? extends Object> p_) {
        return i_2.c(l0_, g_, n0_, p_);
    }

    public static q1_2 d(l0_2 l0_, v7.g_2 g_, n0_2 n0_, c8.p_2 p_, int i, Object o) {
        return i_2.d(l0_, g_, n0_, p_, i, o);
    }

    /**
     * e is the only method that takes no l0_2 or n0_2.
     */
    public static final <T> T e(@NotNull v7.g_2 g_,
            @NotNull c8.p_2<? super l0_2, ? super v7.d_2<? super T>, ? extends Object> p_) {
        return h_2.a(g_, p_);
    }

    @Nullable
    public static final <T> Object f(@NotNull v7.g_2 g_,
            @NotNull c8.p_2<? super l0_2, ? super v7.d_2<? super T>, ? extends Object> p_,
            @NotNull v7.d_2<? super T> d_) {
        return i_2.e(g_, p_, d_);
    }
}
