/*
 * Declares one public class whose only member is the constant _all, fixed at zero.
 */
package net.alroria;

public class BR {
  public static final int _all = 0;
}
