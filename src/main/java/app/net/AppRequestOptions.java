package app.net;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Re-declares each chained option method so chains keep the AppRequestOptions type. Every override
 * only delegates and casts. A base method added later without an override here returns the base
 * type instead.
 */
public final class AppRequestOptions extends w1.h_2 {

    @Override
    public AppRequestOptions b0(float value) {
        return (AppRequestOptions) super.b0(value);
    }

    @Override
    public AppRequestOptions c0(boolean flag) {
        return (AppRequestOptions) super.c0(flag);
    }

    @Override
    public AppRequestOptions d0(c1.k_2<Bitmap> option) {
        return (AppRequestOptions) super.d0(option);
    }

    @Override
    public AppRequestOptions h0(boolean flag) {
        return (AppRequestOptions) super.h0(flag);
    }

    @Override
    public AppRequestOptions a(w1.a_2<?> options) {
        // AppRequestManager.u relies on this to convert other options into AppRequestOptions. The
        // cast throws ClassCastException if super.a returns an object of another class.
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * The cast holds only if super.clone keeps the runtime class of the receiver.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions d(Class<?> resourceClass) {
        return (AppRequestOptions) super.d(resourceClass);
    }

    @Override
    public AppRequestOptions e(f1.j_2 option) {
        return (AppRequestOptions) super.e(option);
    }

    @Override
    public AppRequestOptions g(n1.j_2 option) {
        return (AppRequestOptions) super.g(option);
    }

    @Override
    public AppRequestOptions M() {
        return (AppRequestOptions) super.M();
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions S(int width, int height) {
        return (AppRequestOptions) super.S(width, height);
    }

    @Override
    public AppRequestOptions T(Drawable drawable) {
        return (AppRequestOptions) super.T(drawable);
    }

    @Override
    public AppRequestOptions U(z0.i_2 option) {
        return (AppRequestOptions) super.U(option);
    }

    @Override
    public <Y> AppRequestOptions Z(c1.g_2<Y> option, Y value) {
        return (AppRequestOptions) super.Z(option, value);
    }

    @Override
    public AppRequestOptions a0(c1.f_2 option) {
        return (AppRequestOptions) super.a0(option);
    }
}
