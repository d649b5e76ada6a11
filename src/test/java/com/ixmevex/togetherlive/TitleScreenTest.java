package com.ixmevex.togetherlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igaworks.IgawCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void serve() throws Exception {
        // A request for this path under the data folder gets 200 with this JSON, which has an
        // empty rset, instead of the server's 404.
        TestHost.serve(data.getRoot(), "apps/acc/ko/am/ixmevex", "{\"rset\":[],\"img_url\":\"\"}");
        server = StandInServer.start(data.getRoot());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts what the manifest's launcher entry names. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher entry through the package manager instead of naming MainActivity,
        // so the manifest is checked too; setup then runs create, start and resume.
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup();
    }

    @Test
    public void titleOffersNewGameAndContinueAndKeepsMusicSwitch() throws Exception {
        MainActivity title = (MainActivity) launch().get();
        assertEquals(TakeNoticeService.class.getName(), shadowOf(title).getNextStartedService().getComponent().getClassName());

        View newGame = title.findViewById(R.id.btn_new_play);
        View resume = title.findViewById(R.id.btn_play);
        assertEquals(View.VISIBLE, newGame.getVisibility());
        assertEquals(View.VISIBLE, resume.getVisibility());
        newGame.performClick();
        // getNextStartedActivity takes intents off a queue, so each click is matched to the intent
        // it produced, in order.
        Intent game = shadowOf(title).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // Each getBooleanExtra default is the opposite of the expected value, so a missing is_new
        // extra fails the check.
        assertTrue(game.getBooleanExtra("is_new", false));
        resume.performClick();
        assertFalse(shadowOf(title).getNextStartedActivity().getBooleanExtra("is_new", true));

        ToggleButton music = title.findViewById(R.id.bgm_switch);
        assertTrue(music.isChecked());
        music.setChecked(false);
        // Unchecking alone must store false under BGM_SOUND; a fresh launch then shows the switch
        // unchecked from that setting.
        assertFalse(title.mConfig.getBoolean(BaseActivity.BGM_SOUND, true));
        assertFalse(((ToggleButton) launch().get().findViewById(R.id.bgm_switch)).isChecked());
    }

    @Test
    public void adUserIdIsMadeOnceAndSessionsFollowTheScreen() throws Exception {
        ActivityController<? extends Activity> first = launch();
        String id = IgawCommon.userId;
        assertTrue(id, id.matches("[a-z0-9]{10}"));
        assertTrue(IgawCommon.inSession);
        first.pause();
        assertFalse(IgawCommon.inSession);

        launch();
        // IgawCommon's fields outlive the first activity, so a second launch must hand over the
        // same id, not a new one.
        assertEquals(id, IgawCommon.userId);
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        Activity title = launch().get();
        title.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title.getString(R.string.title_dialog_finish), shadowOf(ask).getTitle());
        // AlertDialog delivers button clicks through a handler message, so the main looper is
        // idled before isFinishing is read.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(title.isFinishing());

        title.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(title.isFinishing());
    }

    /**
     * xhdpi sets the density to 2, which is the factor in the last assertion.
     */
    @Test
    @Config(qualifiers = "w600dp-h1000dp-xhdpi")
    public void helpersEncryptCsIdSendTheStoredDeviceIdAndSizeText() throws Exception {
        MainActivity title = (MainActivity) launch().get();
        String hex = title.getEncryptCs_id("이름 a+b@c");
        assertTrue(hex, hex.matches("[0-9a-f]+"));
        assertNotEquals(hex, title.getEncryptCs_id("이름 a+b@d"));
        // The hex must decode back to the text, with its Korean, space, plus and at sign; the
        // non-hex "zz" gives an empty string.
        assertEquals("이름 a+b@c", title.decodeForUtf8(hex));
        assertEquals("", title.getEncryptCs_id(""));
        assertEquals("", title.decodeForUtf8("zz"));

        title.setDevice_id("1", "abc");
        assertEquals("", title.mConfig.getString(BaseActivity.DEVICE_ID, ""));
        title.setDevice_id("0", "abc");
        assertEquals("abc", title.mConfig.getString(BaseActivity.DEVICE_ID, ""));
        title.httpRecommendedApps(BaseActivity.store_cd, BaseActivity.lang_cd, "ixmevex");
        // The request runs off the main thread, so the test polls the server's log; the & after
        // abc proves the value ends there.
        TestHost.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("device_id=abc&")));

        // Wider than the base image: text is scaled by _unit, and once by density as sp.
        title.setTextSize(R.id.btn_play, 14);
        // With _unit above 1, a scaled size differs from an unscaled one: with _unit 1.5, 14
        // becomes 21 sp, which is 42 px at density 2.
        assertTrue(BaseActivity._unit > 1);
        assertEquals(14 * BaseActivity._unit * 2, ((TextView) title.findViewById(R.id.btn_play)).getTextSize(), 0.5f);
    }
}
