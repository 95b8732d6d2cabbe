/*
 * Builds set-contribution components of SettingEntry, the kind the descriptor's set dependency
 * collects. An entry is either a fixed key/value pair, or one whose value a Transformer computes
 * from the Android Context when the container instantiates the component.
 */
package app.registry;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class SettingsFactory {
  public static Component<?> createValue(String key, String value) {
    return Component.intoSet(SettingEntry.create(key, value), SettingEntry.class);
  }

  /**
   * The value is computed lazily by the factory, and the container must be able to supply a
   * Context for it.
   */
  public static Component<?> createProvider(String key, Transformer<Context> transformer) {
    return Component.intoSetBuilder(SettingEntry.class)
        .add(Dependency.required(Context.class))
        .factory(container -> resolve(key, transformer, container))
        .build();
  }

  private static SettingEntry resolve(
      String key,
      Transformer<Context> transformer,
      ComponentContainer container) {
    return SettingEntry.create(
        key,
        transformer.transform(
            container.get(
                Context.class
            )
        )
    );
  }

  /**
   * Maps the resolved dependency to the entry's value string.
   */
  public interface Transformer<T> {
    String transform(T value);
  }
}
