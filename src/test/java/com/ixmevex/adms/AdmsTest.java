/*
 * Robolectric tests of the ad layer against a local HTTP server that records each request as a
 * line. One plays a game session up to a full-screen ad and checks the banner's pause state.
 * Others check an interstitial's callbacks and reports followed by its failure after too many
 * tries, the weighted pick under a served policy, and how many showFullAD calls pass before a
 * dialog appears. Each test begins with a new AdmsManager and a new server over a temporary
 * folder.
 */
package com.ixmevex.adms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixmevex.togetherlive.GameActivity;
import com.ixmevex.togetherlive.R;
import com.ixmevex.togetherlive.TestHost;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.PlainAd;
import standin.StandInServer;

/**
 * The test class is itself the interstitial listener; every callback appends a line to heard, so
 * the tests can assert on the order of what was heard.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmsTest implements InterstitialAdListener {
    /**
     * The form body expected after the report path in a recorded request line for type "2"; the
     * leading space separates the path from the body.
     */
    private static final String FORM = " app_id=togetherlive&local_cd=am&type=2&adn_id=";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        TestHost.registerMedia();
        // A fresh manager, as in a new process.
        Field instance = AdmsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The same temporary folder is later passed to TestHost.serve to set what the server
        // replies.
        server = StandInServer.start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public void onInterstitialAdReceived(String adn_id) {
        heard.add("received " + adn_id);
    }

    public void onInterstitialAdFailedToReceive(String errmsg) {
        heard.add(errmsg);
    }

    public void onInterstitialAdClosed(String adn_id) {
        heard.add("closed " + adn_id);
    }

    /** The continue button's start, from a saved progress. */
    private ActivityController<GameActivity> start(int progress) {
        RuntimeEnvironment.getApplication().getSharedPreferences("togetherlive", 0).edit()
                .putInt("progress", progress).putInt("comment_step", 0).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("is_new", false);
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static void idle() {
        // Runs the main-thread tasks queued so far, which is where handler messages from ad
        // callbacks and clicks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String adnOf(String report) {
        for (String line : server.requests()) {
            if (line.startsWith("POST adms.example/adms/" + report + FORM)) {
                // 7 is the length of "adn_id=", so the rest of the line is the network id; the
                // first matching line wins, and null means no such report was seen.
                return line.substring(line.indexOf("adn_id=") + 7);
            }
        }
        return null;
    }

    @Test
    public void gameShowsBannerAndInterstitialAtProgressTen() throws Exception {
        // Starting at 9 means one more step reaches progress 10, which is asserted after the pause
        // below.
        ActivityController<GameActivity> controller = start(9);
        GameActivity game = controller.get();
        AdViewContainer container = (AdViewContainer) ((ViewGroup) game.findViewById(R.id.lay_ad)).getChildAt(0);
        // The container's child is the network wrapper, and the wrapper's child is the banner
        // view, here a PlainAd.Banner with a paused flag to check.
        PlainAd.Banner banner = (PlainAd.Banner) ((ViewGroup) container.getChildAt(0)).getChildAt(0);

        View next = game.findViewById(R.id.btn_next);
        View answers = game.findViewById(R.id.lay_answer);
        // Plays blindly for up to 1000 steps until any dialog appears: it advances if it can,
        // otherwise picks the first answer, otherwise taps the character.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
            if (next.getVisibility() == View.VISIBLE) {
                next.performClick();
            } else if (answers.getVisibility() == View.VISIBLE) {
                game.findViewById(R.id.btn_answer1).performClick();
            } else {
                game.findViewById(R.id.character).performClick();
            }
            idle();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Reports are sent on background threads, so they are awaited; the request and the
        // impression must name the same network.
        TestHost.waitFor(() -> adnOf("impression") != null && adnOf("request") != null);
        assertEquals(adnOf("request"), adnOf("impression"));
        // Reaching the ad also made the manager ask for the type "2" policy.
        assertTrue(server.requests().contains("GET adms.example/adms/policy/togetherlive/am/2"));

        // Pausing saves the new progress and pauses the banner through AdViewContainer; resuming
        // clears the flag again.
        controller.pause();
        assertEquals(10, game.getSharedPreferences("togetherlive", 0).getInt("progress", 0));
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
    }

    @Test
    public void listenerAndServerHearShownClickedClosedAndMaxRequest() throws Exception {
        GameActivity game = start(0).get();
        AdmsInterstitialAd ad = new AdmsInterstitialAd(game);
        ad.setListener(this);
        ad.loadAd();
        idle();
        // One load followed by idle is enough for the first callback to be a receive; its network
        // id is taken from that line.
        String adn_id = heard.get(0).substring("received ".length());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> body = new ArrayList<View>();
        // The shown dialog contains the network's full-screen key as text, so the body is found by
        // that key and clicked to produce a click report.
        dialog.getWindow().getDecorView().findViewsWithText(body,
                AdmsManager.getInstance(game).getFAd_key(adn_id), View.FIND_VIEWS_WITH_TEXT);
        body.get(0).performClick();
        // The negative button closes the ad, which must be heard as the second line.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("closed " + adn_id, heard.get(1));
        // The click report goes out on a background thread, so it is awaited rather than checked
        // at once.
        TestHost.waitFor(() -> adn_id.equals(adnOf("click")));

        // No network keyed: every try fails, and the listener hears on the try past MAX_REQUEST.
        for (String id : new String[] {"admob", "inmobi_long", "tad", "admixer"}) {
            AdmsManager.getInstance(game).setDefaultAdKey("2", id, "");
        }
        for (int load = 0; load < 2; load++) {
            // Logs are cleared so each load's request lines are counted on their own; the second
            // round shows that a new loadAd starts its count over.
            ShadowLog.clear();
            ad.loadAd();
            idle();
            assertEquals(AdmsInterstitialAd.ERROR_MAX_REQUEST, heard.get(2 + load));
            assertEquals(AdmsInterstitialAd.MAX_REQUEST + 1, ShadowLog.getLogsForTag("adms").stream()
                    .filter(log -> log.msg.startsWith("InterstitialAd::requestAd")).count());
        }
        // Each failing load is heard exactly once, on top of the received and closed lines.
        assertEquals(4, heard.size());
    }

    @Test
    public void pickSkipsExceptWhileAnotherHasKeyAndFollowsRate() throws Exception {
        AdmsManager manager = AdmsManager.getInstance(RuntimeEnvironment.getApplication());
        // Supplies the ids that sendRefresh puts into the policy path served below.
        manager.setApp_id("togetherlive", "am");
        // A fresh manager knows no network, so there is nothing to pick.
        assertNull(manager.selectFAdn_id(""));
        manager.setDefaultAdKey("2", "admob", "a");
        // With only one keyed network, except is still returned.
        assertEquals("admob", manager.selectFAdn_id("admob"));

        TestHost.serve(tmp.getRoot(), "adms/policy/togetherlive/am/2", "{\"rset\":["
                + "{\"adn_id\":\"admob\",\"ad_key\":\"a\",\"ad_rate\":30,\"ad_order\":1},"
                + "{\"adn_id\":\"cauly\",\"ad_key\":\"c\",\"ad_rate\":10,\"ad_order\":2},"
                + "{\"adn_id\":\"tad\",\"ad_key\":\"\",\"ad_rate\":60,\"ad_order\":3}]}");
        manager.sendRefresh("2");
        // The second network had no default key, so seeing its key shows that the policy is in
        // place.
        TestHost.waitFor(() -> "c".equals(manager.getFAd_key("cauly")));
        int admob = 0;
        // The third entry's empty key removes it, leaving widths 30 and 10, so about 3000 of the
        // 4000 picks should go to the first network, while except forces the second every time.
        for (int i = 0; i < 4000; i++) {
            String adn_id = manager.selectFAdn_id("");
            if ("admob".equals(adn_id)) {
                admob++;
            } else {
                assertEquals("cauly", adn_id);
            }
            assertEquals("cauly", manager.selectFAdn_id("admob"));
        }
        // A margin of 200 either side of 3000 leaves room for random spread.
        assertTrue("admob " + admob, admob > 2800 && admob < 3200);
    }

    @Test
    public void showFullAdShowsOnEleventhCall() {
        GameActivity game = start(0).get();
        for (int i = 0; i < 10; i++) {
            game.showFullAD();
            // Each call is idled, so a dialog posted by that call would be visible before the next
            // call.
            idle();
            assertNull(ShadowDialog.getLatestDialog());
        }
        game.showFullAD();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
