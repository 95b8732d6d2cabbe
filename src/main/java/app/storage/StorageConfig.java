/*
 * Holds the Firebase Storage base URI, and loading the class constructs a StorageInitializer.
 */
package app.storage;

import android.net.Uri;
import internal.StorageInitializer;

public abstract class StorageConfig {

  public static final Uri BASE_URL = Uri
      .parse("https://firebasestorage.googleapis.com/v0");

  static {
    new StorageInitializer();
  }
}
