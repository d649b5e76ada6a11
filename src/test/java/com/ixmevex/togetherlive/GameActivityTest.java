/*
 * Drives GameActivity as a player would, tapping the character, next and answer buttons. It checks
 * dialog text against the Comment tables, the progress digits in percent1 (tens) and percent2
 * (units), the playing track and the activity started at 100. Each test seeds the "togetherlive"
 * preferences and opens the game with an is_new extra. Reopening after endAll is how a test sees
 * what the activity saved while closing. A create listener collects every MediaPlayer, so
 * playing() can report the started track.
 */
package com.ixmevex.togetherlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<?>> open = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.registerMedia();
        // Players are added here and never removed, so playing() scans every player created during
        // the test.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        server = StandInServer.start(tmp.newFolder());
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("togetherlive", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Takes every open activity through pause, stop and destroy before the server is stopped.
        endAll();
        server.stop();
    }

    /** Starts the game as the title's buttons do. */
    private GameActivity game(boolean isNew) {
        // With is_new true the game takes the new-game path, which clears save_yan and save_bg.
        // With false it continues from whatever save() left.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        ActivityController<GameActivity> c =
                Robolectric.buildActivity(GameActivity.class, i.putExtra("is_new", isNew)).setup();
        open.add(c);
        return c.get();
    }

    private void end(ActivityController<?> c) {
        open.remove(c);
        // Pause, stop and destroy in this order give the activity the same callbacks as a real
        // close before the next game() reads the save.
        c.pause().stop().destroy();
    }

    private void endAll() {
        while (!open.isEmpty()) end(open.get(0));
    }

    /**
     * Takes alternating key and value arguments and clears the file first, so no key from earlier
     * survives. Boolean values are stored as booleans and all others are cast to Integer, so a
     * String value throws ClassCastException and an odd argument count runs past the array. save()
     * with no arguments gives an empty file.
     */
    private void save(Object... kv) {
        SharedPreferences.Editor e = prefs.edit().clear();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else e.putInt((String) kv[i], (Integer) kv[i + 1]);
        }
        e.commit();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int image(Activity a, int id) {
        // Returns the resource id the view's background drawable was created from, so digits and
        // pictures can be compared with R.drawable ids.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Walks the lines on screen with next; returns them. */
    private static List<String> walk(Activity a) {
        List<String> lines = new ArrayList<>();
        // Stops as soon as the dialog view is hidden, so the list holds exactly the lines shown
        // before the run closed.
        while (shown(a, R.id.dialog)) {
            lines.add(text(a, R.id.dialog));
            click(a, R.id.btn_next);
        }
        return lines;
    }

    /** Taps her until a talk starts, closing any dummy question, and walks it. */
    private static List<String> talk(Activity a) {
        click(a, R.id.character);
        // Any question that comes up is dismissed with the first answer and the character is
        // tapped again, until a tap no longer shows a question.
        while (shown(a, R.id.question)) {
            click(a, R.id.btn_answer1);
            click(a, R.id.character);
        }
        return walk(a);
    }

    private static boolean in(String[][] table, List<String> lines) {
        // Matches only a whole entry, in order and of equal length, so a talk cut short or run
        // into the next one fails.
        for (String[] entry : table) if (Arrays.asList(entry).equals(lines)) return true;
        return false;
    }

    private DataSource playing() {
        // Keeps the last STARTED player in creation order, and null when none is started.
        DataSource d = null;
        for (MediaPlayer p : players)
            if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) d = shadowOf(p).getDataSource();
        return d;
    }

    private static DataSource track(int raw) {
        // Equality with playing() holds only when the player got a resource URI of this form for
        // that raw id.
        return DataSource.toDataSource("android.resource://com.ixmevex.togetherlive/" + raw);
    }

    private static void started(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
    }

    @Test
    public void newGamePlaysPrologueWithHerHiddenUntilLineSeven() {
        // Nonzero progress, yan and background values show that a new game resets them: save_yan
        // and save_bg read back 0, and the tens digit starts at num0.
        save("progress", 50, "comment_step", 3, "save_yan", 5, "save_bg", 9, "save_bgm", true);
        GameActivity a = game(true);
        assertEquals(0, prefs.getInt("save_yan", -1));
        assertEquals(0, prefs.getInt("save_bg", -1));
        assertEquals(track(R.raw.default_bgm), playing());
        assertEquals(R.drawable.num0, image(a, R.id.percent1));
        for (int i = 0; i < 8; i++) {
            assertEquals(a.prologue_comment[i], text(a, R.id.dialog));
            // The character is hidden for i 0 to 5 and appears from i 6, the seventh line.
            assertEquals(i >= 6, shown(a, R.id.character));
            click(a, R.id.btn_next);
        }
        assertTrue(!shown(a, R.id.dialog) && shown(a, R.id.character));
        assertTrue(in(Comment.normal_comment, talk(a)));
    }

    @Test
    public void talksRaiseProgressToTheFirstQuestion() {
        // 19 shows as num1 in percent1 and num9 in percent2. The loop talks while the tens digit
        // is still 1, failing after 200 talks.
        save("progress", 19);
        GameActivity a = game(false);
        assertEquals(R.drawable.num9, image(a, R.id.percent2));
        for (int n = 0; image(a, R.id.percent1) == R.drawable.num1; n++) {
            assertTrue(n < 200);
            assertTrue(in(Comment.normal_comment, talk(a)));
            assertTrue(!shown(a, R.id.btn_next));
        }
        // Landing on exactly 20 (num2, num0) is what lets the next tap bring up Question_Str[0].
        assertEquals(R.drawable.num2, image(a, R.id.percent1));
        assertEquals(R.drawable.num0, image(a, R.id.percent2));
        click(a, R.id.character);
        assertEquals(a.Question_Str[0], text(a, R.id.question));
    }

    /** Answers the four milestones; returns the game left at 81. */
    private GameActivity answer(int q4, int[] buttons, int[] after, String[][][] tables, int horrorFrom) {
        GameActivity a = null;
        // Milestone s is reached by reopening at progress 20, 40, 60 and 80, so earlier answers
        // carry forward only through the save written as endAll closes each game.
        for (int s = 0; s < 4; s++) {
            endAll();
            prefs.edit().putInt("progress", 20 * (s + 1)).commit();
            a = game(false);
            click(a, R.id.character);
            // The first three milestones ask Question_Str[s]. The fourth asks Question_Str[q4],
            // which is 4 on the chun path and 3 on the yan path, so the question at 80 depends on
            // the earlier answers.
            assertEquals(a.Question_Str[s < 3 ? s : q4], text(a, R.id.question));
            click(a, buttons[s]);
            assertEquals(Arrays.asList(Comment.after_answer_comment[after[s]]), walk(a));
            // horrorFrom is the first milestone index whose answer leaves the horror track
            // playing. Before it the default track is expected.
            assertEquals(track(s >= horrorFrom ? R.raw.horror_bgm : R.raw.default_bgm), playing());
            assertTrue(in(tables[s], talk(a)));
        }
        return a;
    }

    @Test
    public void chunAnswersLeadToTheHappyEndingScreen() {
        save();
        GameActivity a = answer(4, new int[] {R.id.btn_answer1, R.id.btn_answer1, R.id.btn_answer1, R.id.btn_answer3},
                new int[] {0, 3, 9, 20}, new String[][][] {Comment.a_little_chun_comment,
                        Comment.medium_chun_comment, Comment.big_chun_comment, Comment.happy_ending_comment}, 4);
        // Three first-button answers and then the third button at question 4 leave save_chun at
        // 13.
        assertEquals(13, prefs.getInt("save_chun", 0));
        endAll();
        // Progress 100 and one tap are enough to start the ending screen chosen by the stored
        // answers.
        prefs.edit().putInt("progress", 100).commit();
        a = game(false);
        click(a, R.id.character);
        started(a, HappyEnding.class);
    }

    @Test
    public void yanAnswersTurnToHorrorAndLeadToTheSadEndingScreen() {
        save();
        GameActivity a = answer(3, new int[] {R.id.btn_answer2, R.id.btn_answer3, R.id.btn_answer1, R.id.btn_answer2},
                new int[] {1, 8, 12, 16}, new String[][][] {Comment.a_little_yan_comment,
                        Comment.medium_yan_comment, Comment.big_yan_comment, Comment.sad_ending_comment}, 2);
        assertEquals(R.drawable.background_very_yan, image(a, R.id.middle));
        endAll();
        prefs.edit().putInt("progress", 100).commit();
        a = game(false);
        click(a, R.id.character);
        started(a, SadEnding.class);
    }

    @Test
    public void badAndNormalEndingsKeepTalkingAtHundredWithInfinity() {
        // A yan value of 50 selects bad_ending_comment and 0 selects normal_ending_comment. Both
        // start from 99 with comment_step 4.
        for (int yan : new int[] {50, 0}) {
            endAll();
            save("progress", 99, "comment_step", 4, "save_chun", 4, "save_yan", yan);
            String[][] table = yan > 0 ? Comment.bad_ending_comment : Comment.normal_ending_comment;
            GameActivity a = game(false);
            assertTrue(shown(a, R.id.lay_percent));
            assertTrue(in(table, talk(a)));
            // The first talk reaches 100, where the infinity layout replaces the percent digits.
            // Later talks still come from the same table and start no activity.
            assertTrue(shown(a, R.id.lay_infinity) && !shown(a, R.id.lay_percent));
            assertTrue(in(table, talk(a)));
            assertTrue(shown(a, R.id.lay_infinity));
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void hiddenQuestionAtNinetyFiveLeadsToHiddenEnding() {
        save("progress", 95, "comment_step", 4, "save_chun", 13);
        GameActivity a = null;
        // At 95 the tap only sometimes asks the hidden question, so the loop reopens and taps
        // until Hidden_Question_Str[0] shows, failing after 300 tries.
        for (int n = 0; a == null || !shown(a, R.id.question)
                || !text(a, R.id.question).equals(a.Hidden_Question_Str[0]); n++) {
            assertTrue(n < 300);
            endAll();
            a = game(false);
            click(a, R.id.character);
        }
        click(a, R.id.btn_answer3);
        started(a, HiddenEnding.class);
    }

    @Test
    public void idleCountdownBringsUpAWaitLineThatLeavesTheQuestion() throws Exception {
        save("progress", 20);
        GameActivity a = game(false);
        // Four seconds of real time let the idle countdown run out before waiting for a wait line
        // to appear.
        Thread.sleep(4000);
        TestHost.waitFor(() -> shown(a, R.id.dialog));
        assertTrue(Arrays.asList(Comment.wait_time_comment).contains(text(a, R.id.dialog)));
        click(a, R.id.btn_next);
        // Next closes the wait line without changing progress: the units digit is still num0 and
        // the following tap asks Question_Str[0].
        assertEquals(R.drawable.num0, image(a, R.id.percent2));
        click(a, R.id.character);
        assertEquals(a.Question_Str[0], text(a, R.id.question));
    }

    @Test
    public void continueRestoresWhatPauseSaved() {
        // At 80 with comment_step 3 and save_chun 3 the tap asks Question_Str[4]. The first answer
        // starts the horror track and after-answer entry 15.
        save("progress", 80, "comment_step", 3, "save_chun", 3);
        GameActivity a = game(false);
        click(a, R.id.character);
        assertEquals(a.Question_Str[4], text(a, R.id.question));
        click(a, R.id.btn_answer1);
        assertEquals(track(R.raw.horror_bgm), playing());
        assertEquals(Comment.after_answer_comment[15][0], text(a, R.id.dialog));
        endAll();
        // Closed before the after-answer lines end: the question is not asked again.
        a = game(false);
        // The units digit num1 means progress went from 80 to 81.
        assertEquals(R.drawable.num1, image(a, R.id.percent2));
        assertTrue(in(Comment.bad_ending_comment, talk(a)));
        assertEquals(4, prefs.getInt("comment_step", 0));
        endAll();
        // The third open checks what was restored: horror track, tens digit 8, little-yan
        // background and face y1.
        a = game(false);
        assertEquals(track(R.raw.horror_bgm), playing());
        assertEquals(R.drawable.num8, image(a, R.id.percent1));
        assertEquals(R.drawable.background_little_yan, image(a, R.id.middle));
        assertEquals(R.drawable.y1, image(a, R.id.character));
        assertTrue(in(Comment.bad_ending_comment, talk(a)));
    }

    @Test
    public void everyTableEntryHasAFaceForEachLineWithinItsArray() {
        // Each row holds a line table, a face table, the expected entry count and the bound every
        // face index must stay below.
        Object[][] t = {
            {Comment.normal_comment, Comment.normal_face, 49, 5},
            {Comment.a_little_chun_comment, Comment.a_little_chun_face, 22, 11},
            {Comment.medium_chun_comment, Comment.medium_chun_face, 31, 11},
            {Comment.big_chun_comment, Comment.big_chun_face, 31, 11},
            {Comment.medium_yan_comment, Comment.medium_yan_face, 35, 10},
            {Comment.big_yan_comment, Comment.big_yan_face, 48, 10},
            {Comment.happy_ending_comment, Comment.happy_ending_face, 31, 11},
            {Comment.sad_ending_comment, Comment.sad_ending_face, 21, 10},
            {Comment.bad_ending_comment, Comment.bad_ending_face, 25, 10},
            {Comment.normal_ending_comment, Comment.normal_ending_face, 31, 11},
            {Comment.a_little_yan_comment, Comment.a_little_yan_face, 19, 10},
            {Comment.after_answer_comment, Comment.after_answer_face, 21, 10},
            {new String[][] {Comment.wait_time_comment}, new int[][] {Comment.wait_time_face}, 1, 5},
        };
        for (Object[] row : t) {
            String[][] lines = (String[][]) row[0];
            int[][] faces = (int[][]) row[1];
            assertEquals(row[2], lines.length);
            assertEquals(row[2], faces.length);
            for (int i = 0; i < lines.length; i++) {
                // Lines and faces pair by index, so each entry needs equal lengths.
                assertEquals(lines[i].length, faces[i].length);
                assertTrue(lines[i].length > 0);
                for (int f : faces[i]) assertTrue(f >= 0 && f < (Integer) row[3]);
            }
        }
        assertEquals(5, Comment.wait_time_comment.length);
    }
}
