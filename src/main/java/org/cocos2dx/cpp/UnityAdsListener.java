package org.cocos2dx.cpp;

// UnityAds events (this flavour shows no Unity ad, so none arrive).
public class UnityAdsListener {
}
