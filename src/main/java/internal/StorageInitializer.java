package internal;

import com.google.firebase.storage.FirebaseStorage;

/**
 * Made once when the storage settings are first read: the storage client is set up then.
 */
public class StorageInitializer {
  public StorageInitializer() {
    FirebaseStorage.getInstance();
  }
}
