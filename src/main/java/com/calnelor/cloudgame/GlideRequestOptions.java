/*
 * Glide request-options subclass whose overrides only narrow the return type: each one calls the
 * superclass method and casts the result to GlideRequestOptions. A chain such as
 * placeholder(...).centerCrop().override(w, h) therefore keeps this type from start to end. It
 * adds no state of its own; every setting lives in the RequestOptions base.
 */
package com.calnelor.cloudgame;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.Transformation;

/**
 * Raw Transformation and BaseRequestOptions parameters in transform and apply are why this
 * suppression is needed.
 */
@SuppressWarnings("rawtypes")
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions placeholder(int value) {
        // The cast relies on the superclass returning this instance or a copy of it; any other
        // runtime type would throw ClassCastException here.
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy value) {
        return (GlideRequestOptions) super.diskCacheStrategy(value);
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean value) {
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public GlideRequestOptions error(int value) {
        return (GlideRequestOptions) super.error(value);
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions decode(Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @Override
    public GlideRequestOptions format(com.bumptech.glide.load.DecodeFormat value) {
        return (GlideRequestOptions) super.format(value);
    }

    @Override
    public GlideRequestOptions signature(Key value) {
        return (GlideRequestOptions) super.signature(value);
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean value) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(value);
    }

    @Override
    public GlideRequestOptions transform(Transformation value) {
        return (GlideRequestOptions) super.transform(value);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
        return (GlideRequestOptions) super.downsample(value);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions value) {
        // Merges the settings of value into these options and keeps the GlideRequestOptions type
        // for further chaining.
        return (GlideRequestOptions) super.apply(value);
    }

    @Override
    public GlideRequestOptions clone() {
        // Needs the base clone to keep the runtime class, so the copy can be changed without
        // affecting this instance.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public <Y> GlideRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Generic over the option's value type Y, so the compiler checks that value matches
        // option.
        return (GlideRequestOptions) super.set(option, value);
    }
}
