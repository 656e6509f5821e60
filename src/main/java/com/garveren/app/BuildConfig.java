package com.garveren.app;

public class BuildConfig {
  public static boolean DEBUG = false;
}
