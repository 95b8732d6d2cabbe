package app.registry;

import android.content.Context;

import c6.r_2;

public class SettingsFactory {
  public static c6.c_2<?> createValue(String key, String value) {
    return c6.c_2.l(SettingEntry.create(key, value), SettingEntry.class);
  }

  /**
   * Unlike createValue, the value is computed later by the transformer from the Context that the
   * container supplies.
   */
  public static c6.c_2<?> createProvider(String key, Transformer<Context> transformer) {
    return c6.c_2.m(SettingEntry.class)
        .b(r_2.k(Context.class))
        .f(container -> resolve(key, transformer, container))
        .d();
  }

  /**
   * Transformer is a raw type here, so its argument is not checked against Context at compile
   * time.
   */
  private static SettingEntry resolve(
      String key,
      Transformer transformer,
      c6.e_2 container) {
    return SettingEntry.create(
        key,
        transformer.transform(
            container.a(
                Context.class
            )
        )
    );
  }

  public interface Transformer<T> {
    String transform(T value);
  }
}
