package com.calnelor.cloudgame;

import auuhd.vffgw_2;

import ffwjv.efjfv_2;

import jnvnj.hwhfh_2;

import jsfjj.ovfui_2;

@SuppressWarnings("rawtypes")
public final class GlideRequestOptions extends ffwjv.abvbv implements Cloneable {

    /**
     * Every cast relies on the base method returning this or a clone of the same runtime class. A
     * base that built a plain base instance would make the cast throw ClassCastException.
     */
    @Override
    public GlideRequestOptions eiwvu(int value) {
        return (GlideRequestOptions) super.eiwvu(value);
    }

    @Override
    public GlideRequestOptions vffgw(vffgw_2 value) {
        return (GlideRequestOptions) super.vffgw(value);
    }

    @Override
    public GlideRequestOptions abvbv() {
        return (GlideRequestOptions) super.abvbv();
    }

    @Override
    public GlideRequestOptions vbujf(com.bumptech.glide.wbiif_2 priority) {
        return (GlideRequestOptions) super.vbujf(priority);
    }

    @Override
    public GlideRequestOptions zifxv() {
        return (GlideRequestOptions) super.zifxv();
    }

    @Override
    public GlideRequestOptions nuoiu(boolean value) {
        return (GlideRequestOptions) super.nuoiu(value);
    }

    @Override
    public GlideRequestOptions egofi(int value) {
        return (GlideRequestOptions) super.egofi(value);
    }

    @Override
    public GlideRequestOptions jnvnj() {
        return (GlideRequestOptions) super.jnvnj();
    }

    @Override
    public GlideRequestOptions iiuwh(int width, int height) {
        return (GlideRequestOptions) super.iiuwh(width, height);
    }

    @Override
    public <T> GlideRequestOptions jfbil(Class<T> cls) {
        return (GlideRequestOptions) super.jfbil(cls);
    }

    @Override
    public GlideRequestOptions eobje(jsfjj.abvbv value) {
        return (GlideRequestOptions) super.eobje(value);
    }

    @Override
    public GlideRequestOptions hwhfh(hwhfh_2 value) {
        return (GlideRequestOptions) super.hwhfh(value);
    }

    @Override
    public GlideRequestOptions vjnju() {
        return (GlideRequestOptions) super.vjnju();
    }

    @Override
    public GlideRequestOptions auefw(boolean value) {
        return (GlideRequestOptions) super.auefw(value);
    }

    @Override
    public GlideRequestOptions uhvpo(ovfui_2 value) {
        return (GlideRequestOptions) super.uhvpo(value);
    }

    @Override
    public GlideRequestOptions ujrbz(float value) {
        return (GlideRequestOptions) super.ujrbz(value);
    }

    @Override
    public GlideRequestOptions vevfo(jsfjj.ovuhi_2 value) {
        return (GlideRequestOptions) super.vevfo(value);
    }

    @Override
    public GlideRequestOptions ejevi(efjfv_2 value) {
        return (GlideRequestOptions) super.ejevi(value);
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions hvjvu() {
        return (GlideRequestOptions) super.hvjvu();
    }

    @Override
    public <Y> GlideRequestOptions selnovel(jsfjj.wbiif_2<Y> option, Y value) {
        return (GlideRequestOptions) super.selnovel(option, value);
    }
}
