/*
 * Builds a Firebase component runtime from two settings and the descriptor component, and checks
 * the summary that the Describable gives. The first summary is compared as a set of
 * space-separated parts, so their order is free. The second comes from a runtime that has one
 * value plus an entry added to the shared settings source, and it is checked in exact order. The
 * source is emptied in a finally block whatever the outcome.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsRegistryTest {

    @Test
    public void theDescriptorJoinsTheComponentsEntriesAndTheSources() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run makes the runtime build its components on the test thread, and the Context
        // component is what the package provider reads its value from.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                Component.of(context, Context.class),
                SettingsFactory.createValue("theme", "blue"),
                SettingsFactory.createProvider("package", Context::getPackageName),
                SettingsDescriptor.descriptor());

        String summary = runtime.get(Describable.class).describe();
        // Each part is name/value, so the package provider gives the app's package name, and a
        // split on spaces turns the summary back into its parts.
        assertEquals(new HashSet<>(Arrays.asList("theme/blue", "package/com.elnerix.nscexamprep.science")),
                new HashSet<>(Arrays.asList(summary.split(" "))));

        // This entry goes into the shared source, not into a runtime, so it only shows in
        // descriptors built after this line.
        SettingsSource.getInstance().getEntries().add(SettingEntry.create("kotlin", VersionInfo.getVersionName()));
        try {
            String withSource = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                    SettingsFactory.createValue("theme", "blue"), SettingsDescriptor.descriptor())
                    .get(Describable.class).describe();
            // The configured value comes before the source's entry, and the entry's value matches
            // the Kotlin runtime version.
            assertEquals("theme/blue kotlin/" + kotlin.KotlinVersion.CURRENT, withSource);
        } finally {
            // Clears the shared source even when the assertion fails, so the extra entry does not
            // show up in later tests.
            SettingsSource.getInstance().getEntries().clear();
        }
        // The version name has three dot-separated numeric parts.
        assertTrue(VersionInfo.getVersionName().matches("\\d+\\.\\d+\\.\\d+"));
    }
}
