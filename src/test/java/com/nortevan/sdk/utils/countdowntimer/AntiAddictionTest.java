/*
 * Checks how the SDK acts on the anti-addiction code that the mock server returns at login: which
 * warning dialog or screen opens, and which play statuses are posted to the report endpoint.
 * Before each test, the static flags and recorded dialogs are reset, and the game is started in
 * the foreground. Each test then logs in a new account and moves the clock forward. Most tests
 * also read the reports drained from the mock server, since reports() consumes every recorded
 * request.
 */
package com.nortevan.sdk.utils.countdowntimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.nortevan.GoatTestBase;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class AntiAddictionTest extends GoatTestBase {
    private static final long MINUTE = 60_000;
    private FragmentActivity game;

    @Before
    public void startGameAsFront() throws Exception {
        // The activity counter and the notice's isShowing flag are static, so they are cleared
        // here; otherwise one test's state would leak into the next.
        setStatic("com.nortevan.sdk.GoatApi", "activityActive", 0);
        VisitorMustRNNoticeFgt.isShowing = false;
        ShadowDialog.reset();
        game = startGame();
        // The game must count as started, because the timer tests rely on foreground time being
        // counted from here.
        GoatSDK.getInstance().onStart(game);
    }

    /** Tried as a new user would: the server says the play time is over; the warning's button ends the game. */
    @Test
    public void code2008WarningEndsTheGame() throws Exception {
        server.addictionCode = 2008;
        login();
        // Exactly one report, with game_status 0, is sent at login.
        assertEquals(Arrays.asList(0), reports());
        await(() -> ShadowDialog.getLatestDialog() instanceof GoatTextDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(Resource.getStringValue(game, "goat_game_underage_play_time_over_alert"),
                ((TextView) warning.findViewById(Resource.getId(game, "tv_text_dialog_content"))).getText().toString());
        warning.findViewById(Resource.getId(game, "btn_text_dialog_confirm")).performClick();
        assertTrue(listener.calls.contains("exitGame"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void code2006OpensTheVisitorNoticeOnce() throws Exception {
        server.addictionCode = 2006;
        login();
        assertEquals(Arrays.asList(0), reports());
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(fragment(nextScreen(game)) instanceof VisitorMustRNNoticeFgt);

        // The second quick login must post another status-0 report but must not start the visitor
        // notice again.
        advance(1000);
        Result<GoatUser> again = new Result<>();
        GoatSDK.getInstance().quickLogin(game, again);
        await(() -> again.done);
        assertEquals(Arrays.asList(0), reports());
        settle();
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void timerReReportsAfterTenMinutesPausedInBackgroundStoppedAtLogout() throws Exception {
        server.addictionCode = 2007;
        login();
        assertEquals(Arrays.asList(0), reports());
        settle();
        // Foreground time is 5 minutes, then 30 minutes in the background, then 5 more: 5 + 5 = 10
        // foreground minutes, which gives the single report of 10. The background half-hour adds
        // nothing.
        advance(5 * MINUTE);
        GoatSDK.getInstance().onStop(game);
        advance(30 * MINUTE);
        assertEquals(Collections.emptyList(), reports());
        GoatSDK.getInstance().onStart(game);
        advance(5 * MINUTE);
        assertEquals(Arrays.asList(10), reports());

        settle();
        Result<None> out = new Result<>();
        GoatSDK.getInstance().logout(game, out);
        await(() -> out.done);
        // Twenty minutes would cross two ten-minute marks, yet no report comes, so logout has
        // stopped the timer.
        advance(20 * MINUTE);
        assertEquals(Collections.emptyList(), reports());
    }

    @Test
    public void code2011RunsTheTimerAndOpensPayRealNameOnce() throws Exception {
        server.addictionCode = 2011;
        login();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        GoatActivity screen = nextScreen(game);
        assertTrue(fragment(screen) instanceof PayRealNameFgt);
        // The pay real-name screen must be opened with its close button enabled.
        assertTrue(fragment(screen).getArguments().getBoolean("showCloseBtn"));

        advance(10 * MINUTE);
        // The login report of 0 is followed by a timer report of 10 after ten minutes.
        assertEquals(Arrays.asList(0, 10), reports());
        settle();
        // The ten-minute report must not reopen the pay real-name screen.
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    private void login() {
        loginNewAccount(game, "player1", "secret1");
    }

    private static Fragment fragment(GoatActivity screen) {
        // The started screen is expected to hold the fragment under test as its first fragment.
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** Lets the answers in flight reach the main looper. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 10 ms sleep give the network threads about 200 ms of real time. Each
        // advance(0) then runs what they have posted to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            advance(0);
        }
    }

    /** The play statuses reported since the last call. */
    private List<Integer> reports() throws InterruptedException {
        List<Integer> statuses = new ArrayList<>();
        // takeRequest returns null once no request arrives within 200 ms, which ends the loop.
        // Every recorded request is consumed, and those on other paths are dropped. An empty list
        // therefore means no report was sent since the previous call.
        for (RecordedRequest r; (r = server.server.takeRequest(200, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.getPath().equals("/api/v1/addiction/report")) {
                statuses.add(JsonParser.parseString(r.getBody().readUtf8()).getAsJsonObject().get("game_status").getAsInt());
            }
        }
        return statuses;
    }
}
