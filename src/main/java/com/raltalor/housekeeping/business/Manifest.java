/*
 * Declares one permission name constant, nested under a permission holder class.
 */
package com.raltalor.housekeeping.business;

public final class Manifest {
  public static final class permission {

    public static final String JPUSH_MESSAGE="com.raltedex.house.xiuge.business.permission.JPUSH_MESSAGE";
  }
}
