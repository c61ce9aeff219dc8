/*
 * Typed Glide request builder that re-declares the chained option and load methods so each returns
 * AppRequestBuilder rather than the base RequestBuilder, letting call chains keep the subclass
 * type. Every override delegates to the superclass and casts its result, adding no behaviour of
 * its own. Instances are created by AppRequestManager.as, and the asBitmap, asDrawable and asGif
 * paths there cast back to this type. Both classes therefore depend on the superclass returning
 * this same builder or a copy of this class.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * TranscodeType is the resource type the finished request delivers, such as the Bitmap, Drawable
 * or GifDrawable chosen through AppRequestManager.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so instances come from AppRequestManager.as rather than being constructed
     * directly.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override below works the same way: the superclass applies the setting and returns a
     * builder, and the cast only narrows the static type. If the superclass returned an object of
     * another class, the cast would throw ClassCastException at the call site.
     */
    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> option) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(option);
    }

    /**
     * Merges a whole options object into this builder, which is how AppRequestOptions or any other
     * BaseRequestOptions reach a request built here.
     */
    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Copies the builder so one configured chain can be branched into several requests; the cast
     * needs the copy to keep this runtime class.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy option) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy option) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> fitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * The four load overloads set the source model; the Object variant takes any other model type,
     * while Uri, Integer and String keep their own typed entry points.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer value) {
        return (AppRequestBuilder<TranscodeType>) super.load(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object source) {
        return (AppRequestBuilder<TranscodeType>) super.load(source);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Fixes the target size in pixels instead of taking it from the target view.
     */
    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority option) {
        return (AppRequestBuilder<TranscodeType>) super.priority(option);
    }

    /**
     * Generic hook for any Glide Option; Y ties the value type to the option, so a mismatched
     * value fails to compile.
     */
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key option) {
        return (AppRequestBuilder<TranscodeType>) super.signature(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> option) {
        return (AppRequestBuilder<TranscodeType>) super.transform(option);
    }

    /**
     * The bound ? super TranscodeType is what lets ImageLoader.loadGif apply
     * DrawableTransitionOptions, built for Drawable, to a GifDrawable request.
     */
    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> option) {
        return (AppRequestBuilder<TranscodeType>) super.transition(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }
}
