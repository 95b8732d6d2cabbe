package theme;

import com.elnerix.nscexamprep.science.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A colour theme for a list row and the screen it opens. Paper 1 and paper 2 each have their own
 * set of AppCompat themes, which differ in colorPrimary; rows take them in turn.
 */
public class ThemeSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ThemeSetting DEFAULT_THEME = new ThemeSetting(0, R.style.PaperTheme_Blue);

    private static final List<ThemeSetting> PAPER_ONE = Arrays.asList(DEFAULT_THEME,
            new ThemeSetting(1, R.style.PaperTheme_Teal), new ThemeSetting(2, R.style.PaperTheme_Indigo));
    private static final List<ThemeSetting> PAPER_TWO = Arrays.asList(new ThemeSetting(3, R.style.PaperTheme_Purple),
            new ThemeSetting(4, R.style.PaperTheme_DeepPurple), new ThemeSetting(5, R.style.PaperTheme_Pink));

    private final int id;
    private final int themeResId;

    private ThemeSetting(int id, int themeResId) {
        this.id = id;
        this.themeResId = themeResId;
    }

    /** Every theme, paper 1's first. */
    public static List<ThemeSetting> getThemes() {
        List<ThemeSetting> themes = new ArrayList<>(PAPER_ONE);
        themes.addAll(PAPER_TWO);
        return themes;
    }

    /** Paper 2's themes for "2", paper 1's for any other paper. */
    public static List<ThemeSetting> getThemes(String paper) {
        return "2".equals(paper) ? PAPER_TWO : PAPER_ONE;
    }

    public int getId() {
        return id;
    }

    public int getThemeResId() {
        return themeResId;
    }
}
