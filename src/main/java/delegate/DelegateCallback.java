package delegate;

/**
 * The screen a delegate works for, told when the delegate has changed the screen's content.
 */
public interface DelegateCallback {
    void onContentChanged();
}
