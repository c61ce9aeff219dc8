package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Builder subtype whose overrides narrow each return type so chained calls stay AppRequestBuilder.
 * No override changes behaviour. Each cast requires the base method to return the receiver or an
 * instance of this class; otherwise a ClassCastException is raised at the call site.
 */
public class AppRequestBuilder<TranscodeType> extends z0.k_2<TranscodeType> {
    /**
     * Package-private, so instances come from AppRequestManager.a rather than being constructed
     * directly.
     */
    AppRequestBuilder(z0.e_2 glide, z0.l_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i0(w1.g_2<TranscodeType> option) {
        return (AppRequestBuilder<TranscodeType>) super.i0(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(w1.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> d(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(f1.j_2 option) {
        return (AppRequestBuilder<TranscodeType>) super.e(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f() {
        return (AppRequestBuilder<TranscodeType>) super.f();
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(n1.j_2 option) {
        return (AppRequestBuilder<TranscodeType>) super.g(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h() {
        return (AppRequestBuilder<TranscodeType>) super.h();
    }

    @Override
    public AppRequestBuilder<TranscodeType> v0(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.v0(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> w0(Integer value) {
        return (AppRequestBuilder<TranscodeType>) super.w0(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> x0(Object source) {
        return (AppRequestBuilder<TranscodeType>) super.x0(source);
    }

    @Override
    public AppRequestBuilder<TranscodeType> y0(String string) {
        return (AppRequestBuilder<TranscodeType>) super.y0(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> N() {
        return (AppRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public AppRequestBuilder<TranscodeType> S(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.S(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> T(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.T(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> U(z0.i_2 option) {
        return (AppRequestBuilder<TranscodeType>) super.U(option);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> Z(c1.g_2<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.Z(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(c1.f_2 option) {
        return (AppRequestBuilder<TranscodeType>) super.a0(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b0(float value) {
        return (AppRequestBuilder<TranscodeType>) super.b0(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c0(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.c0(flag);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0(c1.k_2<Bitmap> option) {
        return (AppRequestBuilder<TranscodeType>) super.d0(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> C0(z0.m_2<?, ? super TranscodeType> option) {
        return (AppRequestBuilder<TranscodeType>) super.C0(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.h0(flag);
    }
}
