/*
 * Checks under Robolectric that a ScreenDelegate made for an activity or a dialog passes content,
 * view lookups and titles through to that screen and calls its callback on content changes. It
 * also checks that the delegate sits in a static registry of weak references between onCreate and
 * onDestroy. Finally it checks which gravity ActionBarLayoutParams gets from XML attributes, from
 * size arguments and from each copy constructor.
 */
package delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnerix.nscexamprep.science.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class ScreenDelegateTest {

    /**
     * Reads the private static activeDelegates field by reflection, so renaming that field breaks
     * this helper. Matching is by identity; cleared references give null and never match.
     */
    private static boolean registered(ScreenDelegate delegate) {
        Collection<WeakReference<ScreenDelegate>> active =
                ReflectionHelpers.getStaticField(ScreenDelegate.class, "activeDelegates");
        for (WeakReference<ScreenDelegate> reference : active) {
            if (reference.get() == delegate) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDelegateForwardsToItsScreenAndIsRegisteredWhileAlive() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final int[] changes = {0};
        // The callback counts into a one-element array because a lambda can only capture
        // effectively final locals.
        ScreenDelegate delegate = ScreenDelegate.createForActivity(activity, () -> changes[0]++);
        delegate.onCreate(null);
        delegate.onCreate(null);
        assertTrue(registered(delegate));

        delegate.setContentViewRes(R.layout.drawer_layout);
        assertNotNull(delegate.findViewById(R.id.label));
        assertNotNull(activity.findViewById(R.id.label));
        delegate.setTitle("Question 1");
        assertEquals("Question 1", activity.getTitle().toString());
        // The counter reaches 1 after both the content call and the title call, so together they
        // fire the callback once.
        assertEquals(1, changes[0]);

        delegate.onDestroy();
        assertFalse(registered(delegate));

        Dialog dialog = new Dialog(activity);
        ScreenDelegate forDialog = ScreenDelegate.createForDialog(dialog, () -> changes[0]++);
        forDialog.setContentView(new TextView(activity));
        // The dialog delegate's content change adds the second call to the shared counter.
        assertEquals(2, changes[0]);
    }

    @Test
    public void actionBarLayoutParamsTakeTheirGravityFromAttributesOrDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "10dp")
                .addAttribute(android.R.attr.layout_height, "10dp")
                .addAttribute(android.R.attr.layout_gravity, "center").build();
        ActionBarDelegate.ActionBarLayoutParams fromXml = new ActionBarDelegate.ActionBarLayoutParams(activity, attrs);
        assertEquals(Gravity.CENTER, fromXml.gravity);

        ActionBarDelegate.ActionBarLayoutParams inCode = new ActionBarDelegate.ActionBarLayoutParams(10, 20);
        // Params built in code with only a size default to start and vertical centre.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, inCode.gravity);
        assertEquals(inCode.gravity, new ActionBarDelegate.ActionBarLayoutParams(inCode).gravity);
        // Copying through the plain ViewGroup.LayoutParams constructor brings no gravity, leaving
        // 0. The typed copy above keeps it.
        assertEquals(0, new ActionBarDelegate.ActionBarLayoutParams((ViewGroup.LayoutParams) inCode).gravity);
    }
}
