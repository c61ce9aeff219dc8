package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Request manager that builds AppRequestBuilder instances and stores its options as
 * AppRequestOptions.
 */
public class AppRequestManager extends z0.l_2 {

    public AppRequestManager(z0.e_2 glide, t1.e_2 lifecycle, t1.i_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void u(w1.h_2 toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.u(toSet);
        } else {
            super.u(new AppRequestOptions().a(toSet));
        }
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> c() {
        return (AppRequestBuilder<Bitmap>) super.c();
    }

    @Override
    public AppRequestBuilder<Drawable> j() {
        return (AppRequestBuilder<Drawable>) super.j();
    }

    @Override
    public AppRequestBuilder<r1.c_2> k() {
        return (AppRequestBuilder<r1.c_2>) super.k();
    }

    @Override
    public AppRequestBuilder<Drawable> p(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.p(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> q(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.q(resourceId);
    }

    @Override
    public AppRequestBuilder<Drawable> r(String string) {
        return (AppRequestBuilder<Drawable>) super.r(string);
    }

}
