/*
 * Exercises the title screen's recommended-app list against a local server that answers from files
 * written under the temporary folder. serveList writes the list reply. The tests check the grid
 * titles, the icon requests logged by the server, the network error dialog, the click report and
 * store intent on a tap, and the CrossDialog popup for another app. The grid and the popup each
 * request the list, so settle waits for both requests before a test asserts that no popup is
 * shown.
 */
package com.ixmevex.togetherlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.togetherlive.util.CrossDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Base64 text that the popup test decodes into an icon file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.getRoot();
        // The server answers from the temporary folder root, which is where serveList and the
        // popup test write their files.
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        // ImageLoader is a process-wide singleton, so destroying it stops one test's loader from
        // carrying into the next.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Values are pasted in without escaping, so ids and titles must not contain quotes or
     * backslashes. The icon is the id plus .png, the content is the title plus a suffix, and every
     * entry gets dp_order 1.
     */
    private static String app(String id, String title) {
        return "{\"app_id\":\"" + id + "\",\"app_icon\":\"" + id + ".png\",\"title\":\"" + title
                + "\",\"content\":\"" + title + " 설명\",\"store_link\":\"market://details?id=" + id
                + "\",\"dp_order\":\"1\"}";
    }

    private void serveList(String imgUrl, String... apps) throws Exception {
        // An empty img_url makes the app take icons from its default img/app_icon/ folder, as the
        // first test checks by request path.
        TestHost.serve(data, "apps/acc/ko/am/ixmevex",
                "{\"rset\":[" + String.join(",", apps) + "],\"img_url\":\"" + imgUrl + "\"}");
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static GridView filledGrid(MainActivity activity, int count) {
        GridView grid = activity.findViewById(R.id.grd_apps);
        // Waits for drawn rows as well as the adapter, because title() reads children with
        // getChildAt.
        TestHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == count);
        assertEquals(count, grid.getAdapter().getCount());
        return grid;
    }

    private static String title(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.txt_app_title)).getText().toString();
    }

    private static CrossDialog shownCross() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list keeps dialogs after they close, so isShowing filters out
            // dismissed ones.
            if (d instanceof CrossDialog && d.isShowing()) {
                return (CrossDialog) d;
            }
        }
        return null;
    }

    /** Waits until both list requests (grid and popup) were answered, and a little longer. */
    private void settle() {
        TestHost.waitFor(() -> server.requests().stream().filter(r -> r.contains("/apps/acc/ko/am/ixmevex")).count() == 2);
        // The extra half second gives a popup time to appear after the second reply, so a null
        // result means none came.
        long end = System.currentTimeMillis() + 500;
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void gridShowsServerAppsWithIconsFromImgUrlOrDefaultFolder() throws Exception {
        serveList("http://apps.example/icons/", app("togetherlive", "함께"), app("luck", "운세"), app("memo", "메모"));
        GridView grid = filledGrid(start(), 3);
        assertEquals("함께", title(grid, 0));
        assertEquals("운세", title(grid, 1));
        assertEquals("메모", title(grid, 2));
        // Each icon request is the img_url prefix plus app_icon, logged by the server as method,
        // host and path.
        TestHost.waitFor(() -> server.requests().containsAll(List.of("GET apps.example/icons/togetherlive.png",
                "GET apps.example/icons/luck.png", "GET apps.example/icons/memo.png")));

        serveList("", app("luck", "운세"));
        filledGrid(start(), 1);
        TestHost.waitFor(() -> server.requests().contains("GET apps.studio.example/img/app_icon/luck.png"));
    }

    @Test
    public void replyWithoutRsetShowsNetworkErrorAndNoPopup() throws Exception {
        // A reply without rset is treated as a network failure: the error dialog shows and, after
        // settle, no popup.
        TestHost.serve(data, "apps/acc/ko/am/ixmevex", "{\"img_url\":\"\"}");
        MainActivity activity = start();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.error_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        settle();
        assertEquals(null, shownCross());
    }

    @Test
    public void tapReportsClickLinkAndOpensStoreLink() throws Exception {
        serveList("", app("togetherlive", "함께"), app("luck", "운세"));
        MainActivity activity = start();
        GridView grid = filledGrid(activity, 2);
        // Tapping row 1 posts a click_link report naming that app, then opens its store link with
        // ACTION_VIEW.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestHost.waitFor(() -> server.requests().stream()
                .anyMatch(r -> r.startsWith("POST apps.example/apps/click_link/luck/ko/am ")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=luck", view.getDataString());
    }

    @Test
    public void popupShowsAnotherAppOfTheAccount() throws Exception {
        serveList("", app("togetherlive", "함께"), app("luck", "운세"));
        // The icon file sits on the default-folder path that an empty img_url resolves to, so the
        // popup icon can load from it.
        File icon = new File(data, "img/app_icon/luck.png");
        icon.getParentFile().mkdirs();
        Files.write(icon.toPath(), Base64.getDecoder().decode(PNG));
        MainActivity activity = start();
        TestHost.waitFor(() -> shownCross() != null);
        CrossDialog dialog = shownCross();
        assertEquals("운세", ((TextView) dialog.findViewById(R.id.txt_cross_title)).getText().toString());
        assertEquals("운세 설명", ((TextView) dialog.findViewById(R.id.txt_cross_content)).getText().toString());
        ImageView iconView = dialog.findViewById(R.id.img_cross_icon);
        TestHost.waitFor(() -> iconView.getDrawable() != null);

        dialog.findViewById(R.id.btn_cross_close).performClick();
        assertFalse(dialog.isShowing());
        // The app area still fires its view intent after close, so that click does not depend on
        // the dialog being shown.
        dialog.findViewById(R.id.lay_cross_app).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=luck", view.getDataString());
    }

    @Test
    public void popupShowsNothingWhenTheListHoldsOnlyAppId() throws Exception {
        // A list holding only this app's own id leaves nothing else to promote.
        serveList("", app("togetherlive", "함께"));
        filledGrid(start(), 1);
        settle();
        assertEquals(null, shownCross());
    }
}
