/*
 * Checks that the happy, sad and hidden ending screens each zero the saved game when the
 * go-to-main button is clicked. It also checks that both that button and the back key send the
 * player to the title activity. Each pass seeds nonzero values first, so a reset is visible.
 */
package com.ixmevex.togetherlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EndingTest {

    @Before
    public void media() {
        TestHost.registerMedia();
    }

    /**
     * Pops the next started intent, so each call consumes one launch. The call after the back
     * press therefore checks a fresh intent, not the button's. The two flags ask for an existing
     * title activity to be reused and everything above it cleared.
     */
    private static void assertGoesToTitle(GameActivity ending) {
        Intent title = shadowOf(ending).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), title.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, title.getFlags());
    }

    @Test
    public void eachEndingResetsTheSaveAndGoesBackToTheTitle() {
        for (Class<? extends GameActivity> screen : Arrays.asList(HappyEnding.class, SadEnding.class, HiddenEnding.class)) {
            SharedPreferences save = RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.TAG, 0);
            // Reading back with a default of -1 tells a key set to 0 apart from a key that was
            // removed, so the test requires explicit zeros.
            save.edit().putInt("progress", 100).putInt("comment_step", 4).putInt("save_chun", 13)
                    .putInt("save_yan", 50).putInt("save_bg", 7).commit();
            GameActivity ending = Robolectric.buildActivity(screen).setup().get();

            ending.findViewById(R.id.btn_gotomain).performClick();
            for (String key : new String[] {"progress", "comment_step", "save_chun", "save_yan", "save_bg"}) {
                assertEquals(screen.getSimpleName() + " " + key, 0, save.getInt(key, -1));
            }
            assertGoesToTitle(ending);
            ending.onBackPressed();
            assertGoesToTitle(ending);
        }
    }
}
