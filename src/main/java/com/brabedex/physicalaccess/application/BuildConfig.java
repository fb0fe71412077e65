package com.brabedex.physicalaccess.application;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
