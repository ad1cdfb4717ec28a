package com.priroza.hutchapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "lk.etisalat.cloud.fwd.smpl";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.1.0";
  public static final int VERSION_CODE = 645;
}
