/*
 * Subclasses Glide's RequestBuilder so that every chained option call shown here returns
 * AppRequestBuilder instead of the parent type, which lets callers keep chaining without casts.
 * Each override delegates to the superclass and casts its result. The cast holds because Glide's
 * option methods return this builder, or a clone of it when auto-clone is on, and cloning keeps
 * the runtime class. Instances come from AppRequestManager.as, so asBitmap, asDrawable and load on
 * that manager all end up here.
 */
package com.calnelor.cloudgame;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.Transformation;

/**
 * 自定义RequestBuilder类
 */
public class AppRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * transcodeClass is the resource type the request produces, such as Bitmap when the builder is
     * reached through asBitmap.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // 以下方法返回的是自定义的RequestBuilder
    @Override
    public AppRequestBuilder listener(RequestListener requestListener) {
        return (AppRequestBuilder) super.listener(requestListener);
    }

    @Override
    public AppRequestBuilder transform(Transformation transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder apply(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    /**
     * f scales the loaded size against the target and Glide accepts values from 0 to 1, so 0.5 on
     * a 200×200 target decodes at about 100×100.
     */
    @Override
    public AppRequestBuilder sizeMultiplier(float f) {
        return (AppRequestBuilder) super.sizeMultiplier(f);
    }

    @Override
    public AppRequestBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder priority(com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public AppRequestBuilder circleCrop() {
        return (AppRequestBuilder) super.circleCrop();
    }

    @Override
    public AppRequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    /**
     * super.clone() copies this object with its runtime class intact, so the copy can be cast back
     * and then configured apart from the original.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    /**
     * When isStartActivated is true, this request neither reads from nor writes to the memory
     * cache.
     */
    @Override
    public AppRequestBuilder skipMemoryCache(boolean isStartActivated) {
        return (AppRequestBuilder) super.skipMemoryCache(isStartActivated);
    }

    @Override
    public AppRequestBuilder error(int value) {
        return (AppRequestBuilder) super.error(value);
    }

    @Override
    public AppRequestBuilder signature(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    @Override
    public AppRequestBuilder format(com.bumptech.glide.load.DecodeFormat format) {
        return (AppRequestBuilder) super.format(format);
    }

    @Override
    public AppRequestBuilder decode(Class clazz) {
        return (AppRequestBuilder) super.decode(clazz);
    }

    @Override
    public AppRequestBuilder placeholder(int value) {
        return (AppRequestBuilder) super.placeholder(value);
    }

    @Override
    public AppRequestBuilder set(com.bumptech.glide.load.Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public AppRequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    /**
     * width and height are in pixels and replace the size Glide would otherwise take from the
     * target view.
     */
    @Override
    public AppRequestBuilder override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    /**
     * When true, the load fails instead of fetching from the source if the resource is not already
     * cached.
     */
    @Override
    public AppRequestBuilder onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestBuilder) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public AppRequestBuilder dontTransform() {
        return (AppRequestBuilder) super.dontTransform();
    }

    @Override
    public AppRequestBuilder fitCenter() {
        return (AppRequestBuilder) super.fitCenter();
    }

    @Override
    public AppRequestBuilder centerInside() {
        return (AppRequestBuilder) super.centerInside();
    }
}
