/*
 * Groups integer identifiers into three arrays. The full array is the six primary values followed
 * by the four accent values, in the same order, so edits must keep all three matching.
 */
package app.ui;

public class ColorIds {
  public static final int[] allColorIds = {
      2131099683, 2131100310, 2131099829, 2131100314, 2131099760,
      2131100326, 2131100348, 2131100331, 2131100357, 2131099764
  };

  public static final int[] primaryColorIds = {
      2131099683, 2131100310, 2131099829, 2131100314, 2131099760,
      2131100326
  };

  public static final int[] accentColorIds = {
      2131100348, 2131100331, 2131100357, 2131099764
  };
}
