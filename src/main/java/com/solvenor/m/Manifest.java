/*
 * Holds one permission name string as a constant.
 */
package com.solvenor.m;

public final class Manifest {
  public static final class permission {
    public static final String demo="getui.permission.GetuiService.com.getui.demo";
  }
}
