/*
 * Follows the login screen's contact link to the trial page under Robolectric and checks that
 * tapping a listed number starts a call for it.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the trial-code page from login's link; a tap dials the number. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Test
    public void theLinkListsNumbersAndATapDials() throws Exception {
        // setup() runs create, start and resume, so the contact view can take the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.contact_layout).performClick();
        // Robolectric records started intents instead of launching them; handing that intent to
        // buildActivity starts the trial page as the link asked.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GetTrialVersionActivity.class.getName(), next.getComponent().getClassName());

        GetTrialVersionActivity trial = Robolectric.buildActivity(GetTrialVersionActivity.class, next).setup().get();
        ViewGroup phones = (ViewGroup) trial.findViewById(R.id.linearLayout_phone);
        assertTrue(phones.getChildCount() > 1);
        TextView first = (TextView) phones.getChildAt(1);
        first.performClick();
        Intent call = shadowOf(trial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the text up to the first space is expected after tel:, so a row reading "123 abc"
        // must dial tel:123.
        assertEquals("tel:" + first.getText().toString().split(" ")[0], call.getData().toString());
    }
}
