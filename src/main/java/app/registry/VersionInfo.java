/*
 * Returns the Kotlin runtime version string, or null when Kotlin classes are absent.
 */
package app.registry;

public final class VersionInfo {
  public static String getVersionName() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError classDefFoundError) {
      return null;
    }
  }
}
