/*
 * Runs the manifest's application under Robolectric and checks its statics, then checks that event
 * logging carries the app version set on the shared logger.
 */
package com.elnerix.nscexamprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import logging.EventLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateRunsAsTheManifestsApplication() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric creates the application object from the manifest, so getInstance must return
        // that same object.
        assertSame(app, App.getInstance());
        assertNotNull(app.getDatabase());
        assertEquals("science", App.getSubject());

        EventLogger.getInstance(app).setAppVersion("4.2.8");
        // The version is static in EventLogger, so a separate logger made by newLogger also
        // records the 4.2.8 set on the shared one.
        EventLogger.newLogger(app).logEvent("capturecount");
        // Index 0 works because this is the only event logged under the tag in this test.
        assertEquals("capturecount appversion=4.2.8", ShadowLog.getLogsForTag(EventLogger.TAG).get(0).msg);
    }
}
