/*
 * Exposes the RECEIVE permission name as a string constant inside a nested permission class.
 */
package com.garveren;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE = "com.garveren.permission.pushserver.RECEIVE";
  }
}
