/*
 * Drives the start screen through Robolectric by building MainActivity, clicking its buttons, and
 * reading the started intents, dialogs, log lines and drawn lines through shadows. The static
 * signedIn flag decides whether a connect succeeds, so tests that need Play Games set it first,
 * and @After clears it. Sign-in failures show up as alert dialogs, and analytics hits show up as
 * log lines under the tag "Tracker".
 */
package com.milalix.android.saw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity;

/** The start screen, its buttons, sign-in and the screens they open, as a player uses them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must match the request code that MainActivity checks in onActivityResult for sign-in
     * results.
     */
    private static final int RC_SIGN_IN = 9001;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs create, start, resume and visible, so layout has happened and views have
        // nonzero sizes.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void signOut() {
        GoogleApiClient.signedIn = false;
    }

    @Test
    public void startShowsBoardScoresAndSizedPopup() {
        assertNotNull(activity.findViewById(R.id.grid));
        assertNotNull(activity.findViewById(R.id.adView));
        TextView currentScore = activity.findViewById(R.id.txtCurrentScore);
        assertEquals("0", currentScore.getText().toString());
        assertSame(FontCache.getFont(activity, "carterone.ttf"), currentScore.getTypeface());
        // The popup shows before any game is started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postGameContainer).getVisibility());

        View popup = activity.findViewById(R.id.popup);
        assertTrue(popup.getWidth() > 0);
        // The height is the width times 1.15, truncated, so a width of 600 gives 690.
        assertEquals((int) (popup.getWidth() * 1.15f), popup.getLayoutParams().height);
        RelativeLayout.LayoutParams newGame =
                (RelativeLayout.LayoutParams) activity.findViewById(R.id.btnNewGame).getLayoutParams();
        // The button's top margin is 30% of the popup height, so 690 gives 207.
        assertEquals((int) (popup.getLayoutParams().height * 0.3f), newGame.topMargin);

        // Eleven level lines across, then eleven upright lines from the top line down to the bottom one.
        View grid = activity.findViewById(R.id.grid);
        // Drawing onto a canvas lets ShadowCanvas record each drawLine call in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        ShadowCanvas lines = shadowOf(canvas);
        assertEquals(22, lines.getLinePaintHistoryCount());
        for (int i = 0; i <= 10; i++) {
            ShadowCanvas.LinePaintHistoryEvent across = lines.getDrawnLine(i), down = lines.getDrawnLine(11 + i);
            // A level line starts and stops at the same y, and each upright line runs from the
            // first level line's y down to the last one's.
            assertEquals(across.startY, across.stopY, 0);
            assertEquals(lines.getDrawnLine(0).startY, down.startY, 0);
            assertEquals(lines.getDrawnLine(10).startY, down.stopY, 0);
        }
    }

    @Test
    public void howItWorksOpensTheRules() {
        activity.findViewById(R.id.btnHowItWorks).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HowItWorksActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the rules screen from the captured intent, as the system would.
        Activity howItWorks = Robolectric.buildActivity(HowItWorksActivity.class, intent).setup().get();
        ViewGroup content = howItWorks.findViewById(android.R.id.content);
        assertEquals(howItWorks.getString(R.string.rules), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void leaderboardAsksToSignInThenOpensOnceSignedIn() {
        // Signed out, so the button shows the sign-in error dialog instead of opening a
        // leaderboard.
        activity.findViewById(R.id.btnLeaderboard).performClick();
        assertEquals(activity.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GoogleApiClient.signedIn = true;
        // An OK sign-in result, with the flag now set, lets the activity connect, so the next
        // click opens the leaderboard for a result with request code 10.
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btnLeaderboard).performClick();
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, leaderboard.requestCode);
        assertEquals(activity.getString(R.string.saw_leaderboard),
                leaderboard.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void failedSignInResultShowsError() {
        // A cancelled sign-in result gives the sign-in failure dialog.
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.signin_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rateAppOpensStorePage() {
        activity.findViewById(R.id.rateApp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.milalix.android.saw",
                intent.getDataString());
    }

    @Test
    public void playGamesSessionFollowsTheActivity() {
        GoogleApiClient.signedIn = true;
        // Stopping and restarting runs onStart again, which connects now that the flag is set.
        controller.stop().restart();
        activity.findViewById(R.id.btnLeaderboard).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        controller.stop();
        // Once the activity is stopped, the click starts no leaderboard.
        activity.findViewById(R.id.btnLeaderboard).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        controller.restart().stop();
        // The test expects a suspended connection to make the activity usable again, even while it
        // is stopped.
        activity.onConnectionSuspended(0);
        activity.findViewById(R.id.btnLeaderboard).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void clicksAreTracked() {
        int[] buttons = {R.id.btnNewGame, R.id.btnHowItWorks, R.id.btnLeaderboard, R.id.rateApp};
        String[] labels = {"New Game", "How it Works", "Leaderboard", "Rate App"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Pairs the i-th logged hit with the i-th click, which holds only if each click sends
            // exactly one hit and nothing logs under that tag before it.
            String hit = ShadowLog.getLogsForTag("Tracker").get(i).msg;
            // A hit prints as key=value pairs, so the label appears as label=<text>.
            assertTrue(hit, hit.contains("label=" + labels[i]));
        }
    }

    @Test
    public void bannerScreenShowsAnAd() {
        Activity banner = Robolectric.buildActivity(BannerActivity.class).setup().get();
        ViewGroup content = banner.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AdView);
        // The banner's height is above zero because the full-width, wrap-content layout gives the
        // view its minimum height.
        assertTrue(content.getChildAt(0).getHeight() > 0);
    }
}
