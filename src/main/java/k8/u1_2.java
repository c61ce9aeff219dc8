/*
 * Static forwarding layer over v1_2: each of the six methods passes its arguments to the v1_2
 * method of the same name, returning its result where there is one. b and d forward an extra int
 * and Object unchanged.
 */
package k8;

import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class u1_2 {
    @NotNull
    public static final a0_2 a(@Nullable q1_2 q1_) {
        return v1_2.a(q1_);
    }

    public static a0_2 b(q1_2 q1_, int i, Object o) {
        return v1_2.b(q1_, i, o);
    }

    public static final void c(@NotNull v7.g_2 g_, @Nullable CancellationException e) {
        v1_2.c(g_, e);
    }

    public static void d(v7.g_2 g_, CancellationException e, int i, Object o) {
        v1_2.d(g_, e, i, o);
    }

    public static final void e(@NotNull q1_2 q1_) {
        v1_2.e(q1_);
    }

    public static final void f(@NotNull v7.g_2 g_) {
        v1_2.f(g_);
    }
}
