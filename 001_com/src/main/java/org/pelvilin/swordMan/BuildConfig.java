package org.pelvilin.swordMan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
