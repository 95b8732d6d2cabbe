/*
 * Checks that constants in separate places agree. The storage base URL must print and resolve to
 * the expected host, and the full colour id array must equal the primary ids followed by the
 * accent ids. Each question card action must also have the same value as the matching view type.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.IntStream;

import app.papers.QuestionPaperAdapter;
import app.storage.StorageConfig;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void theConstantsHoldTogether() {
        // Both the whole printed URL, with no trailing slash, and its host part are fixed.
        assertEquals("https://firebasestorage.googleapis.com/v0", StorageConfig.BASE_URL.toString());
        assertEquals("firebasestorage.googleapis.com", StorageConfig.BASE_URL.getHost());
        // The order matters: all primary ids first, then all accent ids, with nothing extra.
        assertArrayEquals(ColorIds.allColorIds, IntStream.concat(Arrays.stream(ColorIds.primaryColorIds),
                Arrays.stream(ColorIds.accentColorIds)).toArray());
        // The topic screen reads the question cards' actions as view types.
        assertEquals(QuestionPaperAdapter.ACTION_DOWNLOAD, ViewTypes.viewTypeNone);
        assertEquals(QuestionPaperAdapter.ACTION_PLAY, ViewTypes.viewTypeSmall);
        assertEquals(QuestionPaperAdapter.ACTION_HUNDRED, ViewTypes.viewTypeMedium);
        assertEquals(QuestionPaperAdapter.ACTION_SHAKE, ViewTypes.viewTypeLarge);
        assertEquals(QuestionPaperAdapter.ACTION_TADA, ViewTypes.viewTypeXLarge);
        assertEquals(QuestionPaperAdapter.ACTION_PULSE, ViewTypes.viewTypeHuge);
        assertEquals(QuestionPaperAdapter.ACTION_MARK, ViewTypes.viewTypeMax);
    }
}
