/*
 * Fixed integer ids for five data-binding names, with _all taking 0.
 */
package com.fennotia.memorialtallpro;

public class BR {
  public static final int _all = 0;
  public static final int address = 1;
  public static final int data = 2;
  public static final int eventListener = 3;
  public static final int user = 4;
}
