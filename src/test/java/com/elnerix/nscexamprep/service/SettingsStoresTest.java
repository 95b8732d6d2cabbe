/*
 * Checks under Robolectric two things. AppService returns its built-in settings until values are
 * saved, then returns the saved ones. DashboardService's topic marks add up for each subject and
 * paper, and its tour flag reads true once set.
 */
package com.elnerix.nscexamprep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {

    @Test
    public void appSettingsKeepTheirDefaultsUntilStored() {
        // These checks run before any save, so they pin the defaults. The saves below replace them
        // for the rest of this test.
        assertEquals(Long.valueOf(1924972199000L), AppService.getAppExpiryDate());
        assertEquals(Long.valueOf(10), AppService.getAppForceUpdateVersion());
        assertEquals("1", AppService.getPaper());
        assertFalse(AppService.isMute());

        AppService.saveVersion(RuntimeEnvironment.getApplication());
        AppService.saveAppExpiryDate(5L);
        AppService.setMute(true);
        AppService.savePaper("2");

        assertEquals(56f, AppService.getVersion(), 0f);
        assertEquals(Long.valueOf(5), AppService.getAppExpiryDate());
        assertTrue(AppService.isMute());
        assertEquals("2", AppService.getPaper());
    }

    @Test
    public void weightageTopicsCarryTheirMarksAndTheTourIsShownOnce() {
        // Each pair is a subject and a paper. Every listed topic must have a mark, the marks must
        // sum to 150, and there must be exactly as many marks as topics.
        for (String[] subject : new String[][]{{"Physics", "1"}, {"Chemistry", "2"}, {"Maths", "1"}, {"Maths", "2"}}) {
            Map<String, Integer> marks = DashboardService.getValueBySubject(subject[0], subject[1]);
            int total = 0;
            for (String topic : DashboardService.getWeightageTopics(subject[0], subject[1])) {
                total += marks.get(topic);
            }
            assertEquals(150, total);
            assertEquals(marks.size(), DashboardService.getWeightageTopics(subject[0], subject[1]).size());
        }
        assertFalse(DashboardService.isShowed());
        DashboardService.setShowCaseView(true);
        assertTrue(DashboardService.isShowed());
    }
}
