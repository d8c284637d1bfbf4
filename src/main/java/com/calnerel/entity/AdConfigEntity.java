/*
 * A mutable holder whose field initializers are the defaults. AppConfig keeps one instance, the
 * tests reassign its public fields to steer ad loads, and a new instance gives every default back.
 */
package com.calnerel.entity;

/**
 * The ad unit id of each ad format the app shows.
 */
public class AdConfigEntity {
    public String bannerAdId = "ca-app-pub-3940256099942544/9214589741";
    public String interstitialAdId = "ca-app-pub-3940256099942544/1033173712";
    public String nativeAdId = "ca-app-pub-3940256099942544/2247696110";
    public String rewardedAdId = "ca-app-pub-3940256099942544/5224354917";
    public String appOpenId = "ca-app-pub-3940256099942544/9257395921";

    public String getBannerAdId() {
        return bannerAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public String getRewardedAdId() {
        return rewardedAdId;
    }
}
