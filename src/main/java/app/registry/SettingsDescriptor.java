/*
 * Renders setting entries as space-separated "key/value" text. The component container supplies
 * the set of every contributed SettingEntry, which the constructor joins once into a fixed
 * summary. Each call to describe then appends the entries currently held by the SettingsSource
 * instance, joined the same way. With contributions (a, 1) and (b, 2) and no source entries,
 * describe returns "a/1 b/2".
 */
package app.registry;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class SettingsDescriptor implements Describable {
  /**
   * The contributions are turned into a String here, so later changes to the set do not reach
   * describe.
   */
  SettingsDescriptor(Set<SettingEntry> contributions, SettingsSource source) {
    this.summary = join(contributions);
    this.settings = source;
  }

  /**
   * Declares a dependency on the set of all SettingEntry components, so create receives every
   * entry contributed to the container, or an empty set when none are.
   */
  public static Component<Describable> descriptor() {
    return Component.builder(Describable.class)
      .add(Dependency.setOf(SettingEntry.class))
      .factory(container -> create(container))
      .build();
  }

  private static Describable create(ComponentContainer container) {
    return new SettingsDescriptor(
      container.setOf(SettingEntry.class),
      SettingsSource.getInstance()
    );
  }

  /**
   * Pairs appear in the set's iteration order. The space is added only when another entry follows,
   * so there is no trailing space: (k1, v1), (k2, v2) gives "k1/v1 k2/v2", and an empty set gives
   * "".
   */
  private static String join(Set<SettingEntry> contributions) {
    StringBuilder builder = new StringBuilder();
    Iterator<SettingEntry> iterator = contributions.iterator();
    while (iterator.hasNext()) {
      SettingEntry contribution = iterator.next();
      builder.append(contribution.getKey());
      builder.append('/');
      builder.append(contribution.getValue());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  private final String summary;
  private final SettingsSource settings;

  @Override
  public String describe() {
    // The source entries are read on every call rather than cached. When there are none, the
    // summary is returned without the separating space.
    if (settings.getEntries().isEmpty()) {
      return summary;
    }
    return summary + " " + join(settings.getEntries());
  }
}
