/*
 * An immutable key and value pair, built only through create. It keeps identity equality, so two
 * entries that share a key are both kept in a set.
 */
package app.registry;

/** One setting, a key and its value. */
public final class SettingEntry {
  private final String key;
  private final String value;

  private SettingEntry(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public static SettingEntry create(String key, String value) {
    return new SettingEntry(key, value);
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
