package com.belvotor.HeroesOnline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvotor.HeroesOnlineGlobal";
  public static final String BUILD_TYPE = "release";
  public static final String APP_PACKAGE_NAME = "com.belvotor.HeroesOnlineGlobal";
  public static final String VERSION_NAME = "2.70";
  public static final int VERSION_CODE = 170;
  public static final boolean USE_IGAWORKS_SDK = false;
  public static final String FLAVOR = "global";
}
