/*
 * Holds one banner entry that is either a weather banner or a project banner carrying an ad, and
 * treats every weather banner as the same item for equality.
 */
package com.solmenix.keji.ui.main.bean;

import com.solmenix.keji.ui.ad.bean.Ad;

public class BannerBean {

    /**
     * Set by whichever constructor ran: Weather for the WeatherBean constructor, Project for the
     * Ad constructor.
     */
    public final BannerType type;

    private WeatherBean      weather;

    /**
     * Builds a weather banner. Weather may be null, and equality ignores it anyway.
     */
    public BannerBean(WeatherBean weather) {
        this.type = BannerType.Weather;
        this.weather = weather;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BannerBean bean = (BannerBean) o;

        // two weather banners are always treated as equal
        if (bean.type == BannerType.Weather && type == BannerType.Weather) return true;
        // For a non-weather banner, the ad, the weather and the type must all match, with two
        // nulls counting as equal. A Project banner never equals a Weather one because their types
        // differ.
        return !(mAd != null ? !mAd.equals(bean.mAd) : bean.mAd != null) && !(weather != null ? !weather.equals(bean.weather) : bean.weather !=null ) && type == bean.type;
    }

    @Override
    public int hashCode() {
        // Weather banners are all equal, so they share one hash code.
        if (type == BannerType.Weather) return type.hashCode();
        int result = mAd != null ? mAd.hashCode() : 0;
        result = 31 * result + (weather != null ? weather.hashCode() : 0);
        result = 31 * result + type.hashCode();
        return result;
    }


    /**
     * Changing the weather leaves a weather banner's equality and hash unchanged, since both
     * depend only on its type.
     */
    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }

    public enum BannerType {
        /**
         * 天气
         */
        Weather,
        /**
         * 我的项目
         */
        Project

    }

    /**
     * Builds a project banner. Its weather stays null.
     */
    public BannerBean(Ad mAd) {
        this.type = BannerType.Project;
        this.mAd = mAd;
    }

    private Ad mAd;

    public Ad getAd() {
        return mAd;
    }

}
