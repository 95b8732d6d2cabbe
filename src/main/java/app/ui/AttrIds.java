/*
 * Exposes one shared, fixed array of three integer identifiers.
 */
package app.ui;

public final class AttrIds {
  public static final int[] attrIds = {
    2130968673, 2130968674, 2130968675
  };
}
