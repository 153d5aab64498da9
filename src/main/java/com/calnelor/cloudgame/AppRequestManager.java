package com.calnelor.cloudgame;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import eiwvu.hwhfh_2;

/**
 * 自定义的 RequestManager，返回自定义的 RequestBuilder
 */
public class AppRequestManager extends RequestManager {
    /**
     * The lifecycle and tree node arguments go straight to the superclass; this class keeps no
     * state of its own.
     */
    public AppRequestManager(Glide glide, eiwvu.pjhfp_2 lifecycle, hwhfh_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // 非自定义类型的请求选项先转换为 GlideRequestOptions
    @Override
    public void gojnf(ffwjv.abvbv requestOptions) {
        // Options of type GlideRequestOptions pass through unchanged. Any other options are copied
        // into a new GlideRequestOptions first, so the superclass only ever receives that type.
        if (requestOptions instanceof GlideRequestOptions) {
            super.gojnf(requestOptions);
        } else {
            super.gojnf(new GlideRequestOptions().ejevi(requestOptions));
        }
    }

    /**
     * Every builder this manager creates is an AppRequestBuilder, and the casts below rely on
     * that.
     */
    @Override
    public AppRequestBuilder jfbil(Class resourceClass) {
        return new AppRequestBuilder(glide, this, resourceClass, context);
    }

    // 以下方法返回的是自定义的RequestBuilder
    @Override
    public AppRequestBuilder hjjvj() {
        return (AppRequestBuilder) super.hjjvj();
    }

    @Override
    public AppRequestBuilder vffgw() {
        return (AppRequestBuilder) super.vffgw();
    }

    @Override
    public AppRequestBuilder zjjuh(String string) {
        return (AppRequestBuilder) super.zjjuh(string);
    }
}
