/*
 * Goes through the two pages of the first-run feature guide and checks that its last button opens
 * login and clears the flag that shows the guide.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import com.garbevia.phone.application.ZkbrApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the feature guide of the first run. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void theLastPageOpensLoginAndTheGuideIsNotShownAgain() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide has exactly two pages, so page index 1 is the last.
        assertEquals(2, guide.viewPager.getAdapter().getCount());
        guide.viewPager.setCurrentItem(1);
        // Idling once lets the pager settle on the last page before its button is clicked.
        AppRun.idleFor(0);
        ((android.view.View) guide.pageViews.get(1)).findViewById(R.id.btn_go).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(guide).getComponent().getClassName());
        // The flag reads 0 after the button, so the guide is not shown on the next run.
        assertEquals(0, ZkbrApplication.getShowFeatureFlag());
    }
}
