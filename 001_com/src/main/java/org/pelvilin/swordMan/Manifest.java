/*
 * Exposes one custom permission name as a nested compile-time string constant.
 */
package org.pelvilin.swordMan;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "org.pelvilin.swordMan.permission.MIPUSH_RECEIVE";
  }
}
