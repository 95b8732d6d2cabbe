/*
 * Holds one colour value, fixed when the instance is built. getInstance() goes through Builder,
 * whose build() reads colorPrimary via ContextCompat with the context from App.getInstance(), so
 * each call reads the resource again.
 */
package cards;

import androidx.core.content.ContextCompat;

import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.science.R;

/**
 * The colour that outlines an expanded card; by default the app's primary colour.
 */
public class ThemeColors {

    private final int primaryColor;

    private ThemeColors(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public static ThemeColors getInstance() {
        return builder().build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public static class Builder {
        public ThemeColors build() {
            // The Builder takes no settings, so every build yields the primary colour.
            return new ThemeColors(ContextCompat.getColor(App.getInstance(), R.color.colorPrimary));
        }
    }
}
