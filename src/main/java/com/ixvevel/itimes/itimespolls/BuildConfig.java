package com.ixvevel.itimes.itimespolls;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
