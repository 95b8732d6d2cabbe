package app.registry;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The settings of the whole process, beside those that components contribute. Code adds its
 * entries to the set that getEntries returns.
 */
public final class SettingsSource {
  private static final SettingsSource INSTANCE = new SettingsSource();

  private final Set<SettingEntry> entries = Collections.synchronizedSet(new LinkedHashSet<SettingEntry>());

  private SettingsSource() {
  }

  public static SettingsSource getInstance() {
    return INSTANCE;
  }

  public Set<SettingEntry> getEntries() {
    return entries;
  }
}
