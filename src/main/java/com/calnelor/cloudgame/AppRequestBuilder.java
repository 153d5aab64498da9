package com.calnelor.cloudgame;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import ffwjv.efjfv_2;
import ffwjv.nrapw_2;

import jnvnj.hwhfh_2;

import jsfjj.ovfui_2;

/**
 * 自定义RequestBuilder类
 */
public class AppRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Adds no fields; the transcode class is handed to the superclass unchanged.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // 以下方法返回的是自定义的RequestBuilder
    @Override
    public AppRequestBuilder ibiiw(nrapw_2 requestListener) {
        // Each override only narrows the return type, so chained calls keep the AppRequestBuilder
        // type. The cast holds as long as the superclass returns this builder or a copy of it. A
        // builder of any other class would throw ClassCastException here.
        return (AppRequestBuilder) super.ibiiw(requestListener);
    }

    @Override
    public AppRequestBuilder uhvpo(ovfui_2 transformation) {
        return (AppRequestBuilder) super.uhvpo(transformation);
    }

    @Override
    public AppRequestBuilder ejevi(efjfv_2 options) {
        return (AppRequestBuilder) super.ejevi(options);
    }

    @Override
    public AppRequestBuilder ujrbz(float f) {
        return (AppRequestBuilder) super.ujrbz(f);
    }

    @Override
    public AppRequestBuilder vffgw(auuhd.vffgw_2 transitionOptions) {
        return (AppRequestBuilder) super.vffgw(transitionOptions);
    }

    @Override
    public AppRequestBuilder vbujf(com.bumptech.glide.wbiif_2 thumbnailRequest) {
        return (AppRequestBuilder) super.vbujf(thumbnailRequest);
    }

    @Override
    public AppRequestBuilder vjnju() {
        return (AppRequestBuilder) super.vjnju();
    }

    @Override
    public AppRequestBuilder jiivu(Object model) {
        return (AppRequestBuilder) super.jiivu(model);
    }

    /**
     * Relies on the superclass copy keeping the runtime class, so the clone is also an
     * AppRequestBuilder.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder nuoiu(boolean isStartActivated) {
        return (AppRequestBuilder) super.nuoiu(isStartActivated);
    }

    @Override
    public AppRequestBuilder egofi(int value) {
        return (AppRequestBuilder) super.egofi(value);
    }

    @Override
    public AppRequestBuilder hwhfh(hwhfh_2 treeNode) {
        return (AppRequestBuilder) super.hwhfh(treeNode);
    }

    @Override
    public AppRequestBuilder eobje(jsfjj.abvbv requestOptions) {
        return (AppRequestBuilder) super.eobje(requestOptions);
    }

    @Override
    public AppRequestBuilder jfbil(Class clazz) {
        // Same cast rule as above. The superclass must return a builder of this class for the new
        // resource class.
        return (AppRequestBuilder) super.jfbil(clazz);
    }

    @Override
    public AppRequestBuilder eiwvu(int value) {
        return (AppRequestBuilder) super.eiwvu(value);
    }

    @Override
    public AppRequestBuilder selnovel(jsfjj.wbiif_2 option, Object value) {
        return (AppRequestBuilder) super.selnovel(option, value);
    }

    @Override
    public AppRequestBuilder kveue(String signatureString) {
        return (AppRequestBuilder) super.kveue(signatureString);
    }

    @Override
    public AppRequestBuilder iiuwh(int width, int height) {
        // Width and height are forwarded in that order without any check.
        return (AppRequestBuilder) super.iiuwh(width, height);
    }

    @Override
    public AppRequestBuilder auefw(boolean onlyRetrieveFromCache) {
        // When true, the flag is passed on as given; the superclass decides what happens on a
        // cache miss.
        return (AppRequestBuilder) super.auefw(onlyRetrieveFromCache);
    }

    @Override
    public AppRequestBuilder wbiif() {
        return (AppRequestBuilder) super.wbiif();
    }

    @Override
    public AppRequestBuilder zifxv() {
        return (AppRequestBuilder) super.zifxv();
    }

    @Override
    public AppRequestBuilder jnvnj() {
        return (AppRequestBuilder) super.jnvnj();
    }
}
