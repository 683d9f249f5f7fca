/*
 * Tests the floating ball the SDK adds to the game's content view after login. The tests cover its
 * start position, how GoatSDK calls show and hide it, its snap to the nearest side after a drag,
 * the hide zone with its reminder, and a tap opening the user centre. The @Before resets the
 * static start position in GoatApi and clears the saved float preferences so a "don't remind"
 * choice does not carry over, then starts the game and logs in. Touches go through the decor view
 * as real MotionEvents so the ball's own touch handling runs.
 */
package com.nortevan.sdk.lib.floatingview;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.AppLog;
import com.nortevan.GoatTestBase;
import com.nortevan.bean.None;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatRole;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.lib.floatingview.utils.ScreenUtils;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class FloatingViewTest extends GoatTestBase {
    private FragmentActivity game;

    @Before
    public void login() {
        GoatApi.floatX = 0;
        // GoatApi.floatX and floatY are static and a drag moves them, so each test restarts at (0,
        // 60).
        GoatApi.floatY = 60;
        AppLog.EVENTS.clear();
        metaData("TT_APP_ID", "tt1");
        metaData("TT_CHANNEL", "goat");
        game = startGame();
        // commit() writes at once, so the preferences are empty before login shows the ball.
        game.getSharedPreferences("GOAT_FLOAT_VIEW", 0).edit().clear().commit();
        loginNewAccount(game, "u1", "p1");
    }

    /**
     * Searches only direct children of the content view and returns the first of the type; null
     * means the view is not shown, which tests assert on.
     */
    private <T extends View> T find(Class<T> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    private void touch(int action, float x, float y) {
        // A single-pointer event at (x, y) with the current uptime; recycle() hands it back to the
        // pool after dispatch.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        game.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger on the ball's centre, held past the tap time, moved twice (the zone lays out in between), lifted. */
    private void drag(float toX, float toY) throws InterruptedException {
        // Reads the ball's screen position at the moment of the drag, so it starts wherever
        // earlier steps left the ball.
        int[] at = new int[2];
        View ball = find(EnFloatingView.class);
        ball.getLocationOnScreen(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + 24, at[1] + 24);
        Thread.sleep(200); // the ball times taps by the wall clock
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        // The zone lays out between the two moves, so the second move lands with it measured; the
        // final 500 ms lets the ball settle.
        advance(16);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        advance(500);
    }

    private void click(View root, String id) {
        // Looks the id up by name in the game's resources, then clicks the view under the given
        // root.
        root.findViewById(Resource.getId(game, id)).performClick();
    }

    @Test
    public void shownAfterLoginAndByTheGameCalls() {
        EnFloatingView ball = find(EnFloatingView.class);
        assertNotNull(ball);
        advance(500);
        // After 500 ms the ball sits at the start position from the @Before.
        assertEquals(0f, ball.getX(), 0.5f);
        assertEquals(60f, ball.getY(), 0.5f);
        // onPause removes the ball and onResume adds it back; dismissFloatWindow removes it and
        // the hide view, and showFloatWindow restores the ball.
        GoatSDK.getInstance().onPause(game);
        assertNull(find(EnFloatingView.class));
        GoatSDK.getInstance().onResume(game);
        assertNotNull(find(EnFloatingView.class));
        GoatSDK.getInstance().dismissFloatWindow(game);
        assertNull(find(EnFloatingView.class));
        assertNull(find(FloatingHideView.class));
        GoatSDK.getInstance().showFloatWindow(game);
        assertNotNull(find(EnFloatingView.class));
    }

    @Test
    public void dragEndsAtTheNearestEdge() throws Exception {
        EnFloatingView ball = find(EnFloatingView.class);
        // right is the x of a ball flush with the right side; if it were 432, the drops land at
        // 256 and 176, each 40 px past the middle.
        int right = ((View) ball.getParent()).getWidth() - ball.getWidth();
        drag(right / 2 + 40, 300);
        assertEquals(right, ball.getX(), 0.5f);
        // The snapped x is also written to GoatApi.floatX.
        assertEquals(right, GoatApi.floatX, 0.5f);
        // The hide view is gone once the ball is dropped outside it.
        assertEquals(View.GONE, find(FloatingHideView.class).getVisibility());
        drag(right / 2 - 40, 300);
        assertEquals(0f, ball.getX(), 0.5f);
        // The drop height is kept (near 300) rather than reset to the start y of 60.
        assertTrue(ball.getY() > 200);
    }

    @Test
    public void hideZoneRemovesTheBallAndRemindsUnlessToldNotTo() throws Exception {
        // 10 px above the screen bottom, inside the hide zone.
        float bottom = ScreenUtils.getScreenHeight(game) - 10;
        drag(60, bottom);
        assertNull(find(EnFloatingView.class));
        FloatingRemindView remind = find(FloatingRemindView.class);
        assertNotNull(remind);
        // Cancel closes the reminder and puts the ball back.
        click(remind, "btn_suspend_remind_cancel");
        assertNull(find(FloatingRemindView.class));
        assertNotNull(find(EnFloatingView.class));

        drag(60, bottom);
        remind = find(FloatingRemindView.class);
        ((CheckBox) remind.findViewById(Resource.getId(game, "cb_suspend_remindwindow"))).setChecked(true);
        click(remind, "btn_suspend_remind_hide");
        assertNull(find(FloatingRemindView.class));
        GoatSDK.getInstance().onResume(game);
        assertNull(find(EnFloatingView.class));

        // An explicit show brings the ball back, and from then on a drop in the zone hides it with
        // no reminder.
        GoatSDK.getInstance().dismissFloatWindow(game);
        GoatSDK.getInstance().showFloatWindow(game);
        advance(500);
        drag(60, bottom);
        assertNull(find(EnFloatingView.class));
        assertNull(find(FloatingRemindView.class));
    }

    @Test
    public void tapOpensTheUserCentreWithTheLastRole() {
        GoatRole role = new GoatRole();
        role.setGoatRoleId("r9");
        role.setGoatServerId("s9");
        // gameRole stores the last role, which the tap hands to the user centre.
        GoatSDK.getInstance().gameRole(game, role, null);
        advance(500);
        int[] at = new int[2];
        find(EnFloatingView.class).getLocationOnScreen(at);
        // Down and up with no pause count as a tap, unlike drag(), which holds for 200 ms.
        touch(MotionEvent.ACTION_DOWN, at[0] + 24, at[1] + 24);
        touch(MotionEvent.ACTION_UP, at[0] + 24, at[1] + 24);
        GoatActivity centre = nextScreen(game);
        Fragment shown = centre.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof UserCenterFgt);
        // The user centre fragment gets the role under the "GoatRole" argument.
        assertEquals("r9", ((GoatRole) shown.getArguments().getSerializable("GoatRole")).getGoatRoleId());
    }

    /** A new user drags the ball down the left edge, creates a role, logs out and exits. */
    @Test
    public void newUserTour() throws Exception {
        advance(500);
        assertEquals(0f, find(EnFloatingView.class).getX(), 0.5f);
        // x = 24 keeps the ball on the left edge while it moves into the hide zone.
        drag(24, ScreenUtils.getScreenHeight(game) - 10); // straight down
        assertNotNull(find(FloatingRemindView.class));

        GoatRole role = new GoatRole();
        role.setGoatRoleId("r1");
        role.setGoatServerId("s1");
        // A created role is posted to the server and sends create_gamerole with the role id to
        // AppLog.
        role.setCreate(true);
        GoatSDK.getInstance().gameRole(game, role, null);
        await(() -> server.roles.size() == 1);
        assertEquals("r1", server.roles.get(0).get("role_id").getAsString());
        assertEquals("s1", server.roles.get(0).get("server_id").getAsString());
        assertTrue(AppLog.EVENTS.contains("create_gamerole r1"));

        // Records "logged out" before completing so the order against the exit calls can be
        // checked.
        Result<None> out = new Result<None>() {
            @Override
            public void onSuccess(String message, None data) {
                listener.calls.add("logged out");
                super.onSuccess(message, data);
            }
        };
        GoatSDK.getInstance().logout(game, out);
        await(() -> out.done);
        GoatSDK.getInstance().exitGame(game, new Result<None>() {
            @Override
            public void onSuccess(String message, None data) {
                listener.calls.add("exit");
            }
        });
        int n = listener.calls.size();
        // Only the last three entries are compared since earlier steps may have recorded calls;
        // the exit callback runs before the listener's exitGame.
        assertEquals(Arrays.asList("logged out", "exit", "exitGame"), listener.calls.subList(n - 3, n));
    }
}
