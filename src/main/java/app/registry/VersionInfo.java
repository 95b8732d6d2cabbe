package app.registry;

public final class VersionInfo {
  public static String getVersionName() {
    // Returns null when the class behind the referenced field cannot be loaded at runtime.
    try {
      return ga.e_2.k.toString();
    } catch (NoClassDefFoundError classDefFoundError) {
      return null;
    }
  }
}
