/*
 * Holds one public int constant, _all, set to zero, and nothing else.
 */
package com.garveren;

public class BR {
  public static final int _all = 0;
}
