/*
 * Prints what each screen shows instead of asserting. show and print walk a view tree depth first
 * and print every visible TextView with text. The single test taps through answers, next and the
 * character in that priority, stopping when an AlertDialog appears or after 3000 taps. The server
 * is stopped in finally, so it stops even when the run throws.
 */
package com.ixmevex.togetherlive;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixmevex.togetherlive.model.AppsDTO;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The app's start on this machine (see README): the stand-in server up on stubs/server/, then the
 * activity that the manifest's launcher entry names, under Robolectric as the Android host, used as
 * a player would: the title screen and its popup, a tap on a recommended app, then a new game
 * talked through to the first interstitial, which is tapped and closed. It prints what each screen
 * shows; the server prints each request it sees. Not part of `mvn -B test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void show(String what, View view) {
        System.out.println("== " + what);
        print(view);
    }

    private static void print(View view) {
        // Returning on a hidden view skips its whole subtree as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        TestHost.registerMedia();
        // The relative path resolves against the working directory, so the run has to start from
        // the project root.
        StandInServer server = StandInServer.start(new File("stubs/server"));
        try {
            MainActivity title = (MainActivity) TitleScreenTest.launch().get();
            GridView grid = title.findViewById(R.id.grd_apps);
            // The grid rows and the popup both depend on network replies, so both are awaited
            // before printing.
            TestHost.waitFor(() -> grid.getChildCount() > 0 && ShadowDialog.getLatestDialog() != null);
            show("title screen", title.getWindow().getDecorView());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                AppsDTO app = (AppsDTO) grid.getAdapter().getItem(i);
                System.out.println("   app: " + app.getTitle() + ", icon " + app.getApp_icon());
            }
            Dialog popup = ShadowDialog.getLatestDialog();
            show("cross-promotion popup", popup.getWindow().getDecorView());
            popup.findViewById(R.id.btn_cross_close).performClick();

            grid.performItemClick(grid.getChildAt(0), 0, 0);
            System.out.println("== tapped the first app: " + shadowOf(title).getNextStartedActivity());

            title.findViewById(R.id.btn_new_play).performClick();
            // The new-play click only records an intent, and building GameActivity from it is what
            // starts the game here.
            GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
            show("game screen", game.getWindow().getDecorView());
            System.out.println("   banner in lay_ad: " + ((ViewGroup) game.findViewById(R.id.lay_ad)).getChildAt(0));

            TextView line = game.findViewById(R.id.dialog);
            String said = "";
            AlertDialog ad = null;
            for (int taps = 0; ad == null && taps < 3000; taps++) {
                if (game.findViewById(R.id.lay_answer).getVisibility() == View.VISIBLE) {
                    game.findViewById(R.id.btn_answer1).performClick();
                } else if (game.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE) {
                    game.findViewById(R.id.btn_next).performClick();
                } else {
                    game.findViewById(R.id.character).performClick();
                }
                // Idling the main looper runs anything the tap posted before the line is read.
                shadowOf(Looper.getMainLooper()).idle();
                // A line is printed only when it changes, tagged with the game's progress field.
                if (!said.equals(line.getText().toString())) {
                    said = line.getText().toString();
                    System.out.println("   [" + game.progress + "%] " + said);
                }
                ad = ShadowAlertDialog.getLatestAlertDialog();
            }
            show("interstitial at progress " + game.progress, ad.getWindow().getDecorView());
            // Clicks the dialog's own view and then its negative button. The wait that follows
            // holds until the server logs a request containing adms/click.
            shadowOf(ad).getView().performClick();
            ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestHost.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("adms/click")));
        } finally {
            // Sleeps half a second before stopping the server.
            Thread.sleep(500);
            server.stop();
        }
    }
}
