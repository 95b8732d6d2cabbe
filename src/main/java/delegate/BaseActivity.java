package delegate;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every screen of the app.
 */
public class BaseActivity extends AppCompatActivity {

    /** The support action bar; null under a theme without one. */
    public ActionBar getSupportBar() {
        return getSupportActionBar();
    }
}
