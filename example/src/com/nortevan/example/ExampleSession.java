/*
 * Drives one full sample session under Robolectric. HostApplication starts the GoatServerStub
 * server and puts its address in the meta-data before the SDK starts. play() then taps the game's
 * buttons, fills in and taps the SDK screens they open, and after each step waits for the matching
 * line in ExampleApplication.CALLBACKS or for state on the server. Waiting pumps the main looper
 * and also sleeps in real time, so work on other threads can finish. Each screen is drawn to a PNG
 * file along the way.
 */
package com.nortevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.stub.server.GoatServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Plays one session of the sample game under Robolectric, as a player would, against the server stand-in:
 * mvn test -Dtest=ExampleSession -Dphone=13800000000 -Dsku=gem60 -Damount=6
 * It prints each callback the game receives and saves a PNG of each screen under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleSession.HostApplication.class, qualifiers = "w400dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleSession {
    /**
     * Set by HostApplication before the SDK starts and read by play() for SMS codes, submitted
     * roles and shutdown.
     */
    static GoatServerStub server;

    /** The host build's side: starts the server stand-in and writes GOAT_API_URL into the meta-data. */
    public static class HostApplication extends ExampleApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate because ExampleApplication initialises the SDK there;
            // MetaData reads getApplicationInfo().metaData first, so the URL written here is what
            // it finds.
            try {
                server = new GoatServerStub();
                getApplicationInfo().metaData = new android.os.Bundle();
                getApplicationInfo().metaData.putString("GOAT_API_URL", server.start());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /**
     * Polls up to 1000 rounds, each advancing the main looper 10 ms and sleeping 10 ms, so it
     * gives up after about 10 s of looper time; the last check lets a condition met in the final
     * round pass.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("no " + what);
    }

    /**
     * Prefix match, so "pay" is met by a success, failure or error line of the pay call alike.
     */
    private static boolean received(String start) {
        return ExampleApplication.CALLBACKS.stream().anyMatch(line -> line.startsWith(start));
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Idles first so pending layout has run and the decor view has its size for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // starts the views' state animations (a radio button checked)
        // Lets those animations run for a second of looper time, then the bitmap is cleared and
        // drawn again in their end state.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File("target/example/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + file);
    }

    /** The SDK screen the game opened last. */
    private static GoatActivity sdkScreen(Activity game) {
        // Takes the intent the game last started and builds GoatActivity from it by hand, since
        // Robolectric only records started activities; setup() brings it to resumed.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<GoatActivity> controller = Robolectric.buildActivity(GoatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps one of the game's own buttons. */
    private static void press(Activity game, String button) {
        // The tag is the button label set by ExampleActivity.button.
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, String id) {
        // Ids are looked up by name through Resource, which gives 0 for an unknown name;
        // findViewById then returns null and the click throws.
        activity.findViewById(Resource.getId(activity, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The field is searched only under the parent view, so the EditText found is the one inside
     * that parent.
     */
    private static void type(Activity activity, String parent, String field, String text) {
        View view = activity.findViewById(Resource.getId(activity, parent));
        ((EditText) view.findViewById(Resource.getId(activity, field))).setText(text);
    }

    @Test
    public void play() throws Exception {
        String phone = System.getProperty("phone", "13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // sku and amount are set on the instance after get() and before setup() runs onCreate.
        ActivityController<ExampleActivity> gameController = Robolectric.buildActivity(ExampleActivity.class);
        ExampleActivity game = gameController.get();
        game.sku = System.getProperty("sku", "gem60");
        game.amount = System.getProperty("amount", "6");
        gameController.setup();
        // Nothing is tapped until the initActivity callback has arrived.
        waitFor("init", () -> received("initActivity"));
        screenshot(game, "1-game");

        // quick login: no stored user, so the login screen opens
        press(game, "quick login");
        GoatActivity login = sdkScreen(game);
        type(login, "iet_phone_login", "et_iet_input", phone);
        tap(login, "btn_vcv_get_code");
        // The code is read back from the server, where it was generated for this phone.
        waitFor("SMS", () -> server.lastSmsCode(phone) != null);
        System.out.println("[player] SMS code received: " + server.lastSmsCode(phone));
        // Advances the looper three seconds only; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the player reads the SMS
        type(login, "vcv_login", "et_vcv_code", server.lastSmsCode(phone));
        tap(login, "cb_agree_scheme");
        screenshot(login, "2-login");
        tap(login, "btn_confirm_login");
        // Login is complete when the quickLogin callback arrives.
        waitFor("login", () -> received("quickLogin"));

        // pay with Alipay
        press(game, "pay");
        GoatActivity pay = sdkScreen(game);
        tap(pay, "pay_way_alipay");
        screenshot(pay, "3-pay");
        tap(pay, "btn_continue_payment");
        waitFor("pay result", () -> received("pay"));

        press(game, "submit role");
        // gameRole has no callback, so the role reaching the server is the signal.
        waitFor("role on the server", () -> !server.roles.isEmpty());

        press(game, "user centre");
        GoatActivity centre = sdkScreen(game);
        TextView account = centre.findViewById(Resource.getId(centre, "tv_text_account"));
        // showUserCenter gives no callback, so the label itself is polled.
        waitFor("user info", () -> account.getText().toString().startsWith("当前账号"));
        ExampleApplication.record("user centre: " + account.getText());
        screenshot(centre, "4-user-centre");
        centre.finish();

        press(game, "logout");
        waitFor("logout", () -> received("logout"));
        // Stops the server started in HostApplication.
        server.stop();
    }
}
