/*
 * Robolectric tests that drive WyGameSdk through its PlatformCore hooks and check the outcome two
 * ways: the callbacks a fake game records in arrival order, and the calls the channel stub logs
 * under WyGame.TAG. setUp gives each test a fresh activity and an SDK that has already been sent
 * mInit. Channel and HTTP answers are posted to the main looper, so tests wait with await, which
 * advances that looper, instead of reading results at once. Tests that need the login server start
 * a local one at the configured login_url, and tearDown stops it.
 */
package com.torvato.channel.wygame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.*;

import com.sun.net.httpserver.HttpServer;
import com.torvato.sdk.TorvatoApplication;
import com.torvato.sdk.m.interfaces.*;
import com.torvato.sdk.m.model.PlatformConfig;
import com.torvato.sdk.m.model.constant.MsdkConstant;
import com.wanyugame.wygamesdk.common.WyGame;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WyGameSdkTest {
    /**
     * JUnit builds a new instance for each test, so results and the SDK start empty every time.
     */
    private final Game game = new Game();
    private final WyGameSdk sdk = new WyGameSdk();
    private Activity activity;
    /**
     * Set only by tests that start the login server.
     */
    private HttpServer server;

    static class Game implements PlatformCallBack {
        /**
         * awaitResult and the assertions read the latest entry.
         */
        final List<String> results = new ArrayList<>();

        private void result(String line) {
            System.out.println("game <- " + line);
            results.add(line);
        }

        public void onInitSuccess() { result("onInitSuccess"); }
        public void onInitFail(String msg) { result("onInitFail " + msg); }
        public void onLoginSuccess(Bundle loginData) { result("onLoginSuccess " + loginData); }
        public void onLoginFail(String msg) { result("onLoginFail " + msg); }
        public void onSwitchAccountSuccess(Bundle loginData) { result("onSwitchAccountSuccess " + loginData); }
        public void onSwitchAccountFail(String msg) { result("onSwitchAccountFail " + msg); }
        public void onLogoutSuccess() { result("onLogoutSuccess"); }
        public void onPaySuccess(Bundle payData) { result("onPaySuccess"); }
        public void onPayFail(String msg) { result("onPayFail " + msg); }
        public void onExitGameSuccess() { result("onExitGameSuccess"); }
    }

    /**
     * Runs up to 100 rounds. Each round runs the main-looper tasks due within 250 ms of simulated
     * time, then sleeps 100 ms of real time so the HTTP thread can post its answer. After about 10
     * seconds it gives up silently and leaves the failure to the assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
    }

    /**
     * Binds to the host, port and path of the configured login_url, so MReqPublic's POSTs reach
     * it.
     */
    private static HttpServer startLoginServer() throws Exception {
        return LoginServer.start(TorvatoApplication.getPlatformConfig().getPropValue(PlatformConfig.LOGIN_URL));
    }

    /**
     * Builds a two-entry map in the shape the pay and role hooks take.
     */
    private static HashMap<String, String> data(String key, String value, String key2, String value2) {
        HashMap<String, String> data = new HashMap<>();
        data.put(key, value);
        data.put(key2, value2);
        return data;
    }

    // The README's start: the game's part.
    @RunWith(RobolectricTestRunner.class)
    public static class GameExample {
        /**
         * Has no assertions. It waits only for the init and login results before the role, pay,
         * exit and logout calls, and it stops its own server because tearDown belongs to the outer
         * class.
         */
        @Test
        public void play() throws Exception {
            // Echoes logcat to standard output, so the run reads as a transcript next to Game's
            // "game <-" lines.
            ShadowLog.stream = System.out;
            HttpServer server = startLoginServer();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Game game = new Game();
            WyGameSdk sdk = new WyGameSdk();
            sdk.setPlatformCallBack(game);
            sdk.mInit(activity);
            sdk.mUserLogin(activity);
            await(() -> game.results.size() == 2);
            sdk.mRoleCreate(data(MsdkConstant.SUBMIT_ROLE_ID, "r-1", MsdkConstant.SUBMIT_ROLE_NAME, "Hero"));
            sdk.mUserPay(activity, data(MsdkConstant.PAY_MONEY, "6", MsdkConstant.PAY_ORDER_CCH_DATA, "{\"order\":\"o-1\"}"));
            sdk.mExitGame(activity);
            sdk.mUserLogout(activity);
            server.stop(0);
        }
    }

    /**
     * Because mInit runs before every test, the init answer is result 1 in each test's count.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setPlatformCallBack(game);
        sdk.mInit(activity); // the channel answers on the main looper, later
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
    }

    /**
     * Waits for at least count callbacks and returns the latest one. If the wait runs out with
     * fewer, this returns an older result, or throws when none came.
     */
    private String awaitResult(int count) throws Exception {
        await(() -> game.results.size() >= count);
        return game.results.get(game.results.size() - 1);
    }

    private static int channelCalls(String call) {
        // Counts regex matches across all channel log lines. Splitting with limit -1 keeps
        // trailing empty pieces, so n matches give n + 1 pieces. Example: logs holding pay[a] and
        // pay[b] split into 3 pieces, so the count is 2.
        return ShadowLog.getLogsForTag(WyGame.TAG).toString().split(call, -1).length - 1;
    }

    @Test
    public void appStartLoadsThePlatformConfig() {
        // Robolectric creates the manifest's application before the test runs, and the config is
        // expected to be loaded by then.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WyGameApplication);
        assertEquals("wy-demo-app", TorvatoApplication.getPlatformConfig().getPropValue(""));
    }

    @Test
    public void initHandsTheConfigToTheChannel() throws Exception {
        assertEquals("onInitSuccess", awaitResult(1));
        // The brackets are escaped because channelCalls takes a regex. The test expects one
        // channel init with app id and key both wy-demo-app and debug off.
        assertEquals(1, channelCalls("init\\[wy-demo-app, wy-demo-app, false\\]"));
    }

    @Test
    public void loginBeforeInitSignsInThroughTheServerAndChannelSignOutLogsOut() throws Exception {
        server = startLoginServer();
        // Called while the init answer is still queued. Result 2 is expected to be a login
        // carrying the user_id from the local server.
        sdk.mUserLogin(activity);
        assertTrue(awaitResult(2).startsWith("onLoginSuccess Bundle[{user_id=user-"));
        // Presses the channel's switch button, which logs the channel out and calls its listener;
        // the game is expected to see a logout.
        WyGame.switchAccount();
        assertEquals("onLogoutSuccess", awaitResult(3));
    }

    @Test
    public void loginFailures() throws Exception {
        sdk.mUserLogin(activity); // no login server listens
        assertTrue(awaitResult(2).startsWith("onLoginFail"));
        TorvatoApplication.getPlatformConfig().setProperty("", ""); // init fails
        sdk.mInit(activity);
        // Waits for the re-init's answer without checking it.
        awaitResult(3);
        sdk.mUserLogin(activity);
        // A login after the failed init is expected to fail with the channel's init message.
        assertEquals("onLoginFail no app id", awaitResult(4));

        List<String> answers = new ArrayList<>();
        MLoginCallback callback = new MLoginCallback() {
            public void onSuccess(Bundle loginData) { answers.add("user"); }
            public void onFail(String errorMsg) { answers.add(errorMsg); }
            public void onSwitch() {}
        };
        // Drives mLoginSuccess directly. A non-zero code passes the server's msg through, and
        // unparseable text passes on the parser's message, which the test expects to quote the
        // input.
        sdk.mLoginSuccess("{\"code\":1,\"msg\":\"banned\"}", callback);
        sdk.mLoginSuccess("<html>", callback);
        assertEquals("banned", answers.get(0));
        assertTrue(answers.get(1).contains("html"));
    }

    @Test
    public void logout() throws Exception {
        sdk.mUserLogout(activity);
        assertEquals("onLogoutSuccess", awaitResult(1));
    }

    @Test
    public void switchLogsInAsASwitchWhenSignedOutAndLogsOutWhenSignedIn() throws Exception {
        server = startLoginServer();
        // The first switch, with no user signed in, is expected to log in and be reported as a
        // switch. The second, with a user signed in, is expected to log out.
        sdk.mUserSwitch(activity);
        assertTrue(awaitResult(2).startsWith("onSwitchAccountSuccess Bundle[{user_id=user-"));
        sdk.mUserSwitch(activity);
        assertEquals("onLogoutSuccess", awaitResult(3));
    }

    @Test
    public void payIsUnpaidUntilAllowedAndFailsOnUnreadableOrderData() throws Exception {
        // "{}" is readable order data, so this pay fails only because the stub's pay flag is still
        // off.
        HashMap<String, String> pay = data(MsdkConstant.PAY_MONEY, "6", MsdkConstant.PAY_ORDER_CCH_DATA, "{}");
        sdk.mUserPay(activity, pay);
        assertEquals("onPayFail unpaid", awaitResult(1));
        WyGame.setPayAllowed(true);
        sdk.mUserPay(activity, pay);
        assertEquals("onPaySuccess", awaitResult(2));
        // With unreadable order data, channelCalls is expected to show that only the first two
        // pays reached the channel.
        pay.put(MsdkConstant.PAY_ORDER_CCH_DATA, "not json");
        sdk.mUserPay(activity, pay);
        assertTrue(awaitResult(3).startsWith("onPayFail"));
        assertEquals(2, channelCalls("pay\\["));
    }

    @Test
    public void exit() throws Exception {
        sdk.mExitGame(activity);
        assertEquals("onExitGameSuccess", awaitResult(1));
    }

    @Test
    public void eachRoleCallCommitsTheRole() {
        // No role id or level is given. Each of the five hooks is expected to log one
        // commitRoleInfo with empty uid and level, server id s-2 and name Hero, printed in the
        // stub's key insertion order.
        HashMap<String, String> role = data(MsdkConstant.SUBMIT_ROLE_NAME, "Hero", MsdkConstant.SUBMIT_SERVER_ID, "s-2");
        sdk.mRoleCreate(role);
        sdk.serverSelect(role);
        sdk.mRoleEnterGame(role);
        sdk.mRoleUpgrade(role);
        sdk.mRoleUpdate(role);
        assertEquals(5, channelCalls("commitRoleInfo\\[\\{uid=, gameServerId=s-2, roleLev=, roleName=Hero"));
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        // Ten hooks, each expected to add exactly one channel log line.
        sdk.mOnStart();
        sdk.mOnRestart();
        sdk.mOnResume();
        sdk.mOnPause();
        sdk.mOnStop();
        sdk.mOnDestroy();
        sdk.mOnActivityResult(1, 2, null);
        sdk.mOnRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
        sdk.mOnNewIntent(new Intent());
        sdk.mOnConfigurationChanged(new Configuration());
        assertEquals(12, ShadowLog.getLogsForTag(WyGame.TAG).size()); // with onCreate and init
    }

    @Test
    public void sendLogPrefixesThePlatformNameOnce() {
        // The second message already begins with the platform name. The PlatformCore log is
        // expected to show the first with the prefix, as "WyGameSdkhello", and to hold the second
        // exactly once.
        sdk.sendLog("hello");
        sdk.sendLog("WyGameSdk again");
        String log = ShadowLog.getLogsForTag("PlatformCore").toString();
        assertTrue(log.contains("WyGameSdkhello"));
        assertEquals(1, log.split("WyGameSdk again").length - 1);
    }
}
