/*
 * Launches MyActivity under Robolectric and drives the player only through the bridge the page
 * sees. It checks the shadowed VideoView, the controller, the dialog and the status string. Each
 * launch replaces the static views, so the assertions read MyActivity's static fields. The network
 * tests compare against the real host, so their expectations depend on the machine running them.
 */
package app.mware.com.tabletappandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.widget.RelativeLayout;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

// MyActivity launched as the system would, its bridge taken as the page takes it: window.Android
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest
{
    /**
     * Only set as the video URI; preparation is fired by hand.
     */
    static final String URL = "http://localhost:8080/video.mp4";
    MyActivity activity;
    JavaScriptHandler bridge;
    ShadowVideoView video;

    @Before
    public void launch()
    {
        // setup() runs the lifecycle through resume, so onCreate has filled the static fields
        // before the next lines read them.
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        bridge = (JavaScriptHandler) shadowOf(MyActivity.mWebView).getJavascriptInterface("Android");
        video = shadowOf(MyActivity.mVideoView);
    }

    /**
     * Reaches the playing state without media. The prepared callback is invoked directly, and null
     * is enough because the listener ignores its argument.
     */
    void play()
    {
        bridge.StartPlayer(URL, "true");
        video.getOnPreparedListener().onPrepared(null);
    }

    @Test
    public void start()
    {
        assertTrue(MyActivity.mWebView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        assertEquals(activity.getString(R.string.start_url), shadowOf(MyActivity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void startPlayerBuffersThenPlaysWhenPrepared()
    {
        // Until preparation the status reads as buffering and the dialog is up; the "true" flag
        // also shows the controller.
        bridge.StartPlayer(URL, "true");
        assertEquals(URL, video.getVideoURIString());
        assertEquals("PLAYER_STATUS_BUFFERING", bridge.GetPlayerStatus());
        assertTrue(MyActivity.pDialog.isShowing());
        assertTrue(activity.mc.isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(MyActivity.pDialog.isShowing());
        assertTrue(MyActivity.mVideoView.isPlaying());
        assertEquals("PLAYER_STATUS_PLAYING", bridge.GetPlayerStatus());
    }

    @Test
    public void startPlayerWithoutBarKeepsControlsHidden()
    {
        bridge.StartPlayer(URL, "false");
        assertFalse(activity.mc.isShowing());
    }

    @Test
    public void pauseKeepsPositionAndResumePlaysFromIt()
    {
        play();
        // The view is moved back to 0 after the pause, yet resuming lands on 5000 ms, so the
        // position saved at pause wins over the view's own.
        bridge.SeekPlayerInSeconds("5");
        bridge.PausePlayer();
        assertFalse(MyActivity.mVideoView.isPlaying());
        assertEquals("PLAYER_STATUS_PAUSED", bridge.GetPlayerStatus());
        MyActivity.mVideoView.seekTo(0);
        bridge.ResumePlayer();
        assertTrue(MyActivity.mVideoView.isPlaying());
        assertEquals(5000, MyActivity.mVideoView.getCurrentPosition());
    }

    @Test
    public void stopPlayer()
    {
        play();
        bridge.StopPlayer();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertFalse(activity.mc.isShowing());
        assertEquals("PLAYER_STATUS_STOPPED", bridge.GetPlayerStatus());
    }

    @Test
    public void seekAndTimesInWholeSeconds()
    {
        // 65500 ms reads back as "65", in whole seconds. Seeks accept fractions, so "2.5" becomes
        // 2500 ms, and an empty string leaves the position unchanged.
        video.setDuration(65500);
        bridge.SeekPlayerInSeconds("7");
        assertEquals(7000, MyActivity.mVideoView.getCurrentPosition());
        assertEquals("7", bridge.GetPlayerPositionInSeconds());
        assertEquals("65", bridge.GetPlayerLengthInSeconds());
        bridge.SeekPlayerInSeconds("2.5");
        assertEquals(2500, MyActivity.mVideoView.getCurrentPosition());
        bridge.SeekPlayerInSeconds("");
        assertEquals(2500, MyActivity.mVideoView.getCurrentPosition());
    }

    @Test
    public void showAndHideControls()
    {
        bridge.ShowPlayer();
        assertTrue(activity.mc.isShowing());
        bridge.HidePlayer();
        assertFalse(activity.mc.isShowing());
    }

    @Test
    public void playerPositions()
    {
        // RelativeLayout draws later children over earlier ones, so the video at index 1 means it
        // is in front of the page.
        RelativeLayout root = (RelativeLayout) MyActivity.mVideoView.getParent();
        bridge.SetPositionPlayerFullScreen();
        assertSame(MyActivity.mVideoView, root.getChildAt(1));
        int[] rules = ((RelativeLayout.LayoutParams) MyActivity.mVideoView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        bridge.SetPositionPlayerHide();
        assertSame(MyActivity.mWebView, root.getChildAt(1));
        bridge.SetPositionPlayerSmall();
        assertSame(MyActivity.mVideoView, root.getChildAt(1));
        rules = ((RelativeLayout.LayoutParams) MyActivity.mVideoView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_VERTICAL]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    }

    @Test
    public void macAddressOfEth0() throws Exception
    {
        // Without an eth0 on the host, the expected value is the empty fallback.
        Path address = Path.of("/sys/class/net/eth0/address");
        assertEquals(Files.exists(address) ? Files.readString(address).trim().toUpperCase() : "", bridge.GetMacAddress());
    }

    @Test
    public void ipAddressIsNonLoopbackIPv4OfThisMachine() throws Exception
    {
        // Passes only on a host that has a non-loopback IPv4 address.
        InetAddress address = InetAddress.getByName(bridge.GetIpAddress());
        assertTrue(address instanceof Inet4Address);
        assertFalse(address.isLoopbackAddress());
        assertNotNull(NetworkInterface.getByInetAddress(address));
    }

    @Test
    public void serialNumberAndDeviceModelFromBuild()
    {
        // Build.SERIAL is final, so reflection sets it. The two models cover both branches of
        // getDeviceName.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SN0042");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Tab 10");
        assertEquals("SN0042", bridge.GetSerialNumber());
        assertEquals("Acme Tab 10", bridge.GetDeviceModel());
        ShadowBuild.setModel("Acme Tab 10");
        assertEquals("Acme Tab 10", bridge.GetDeviceModel());
    }

    @Test
    public void osVersion()
    {
        assertEquals("35", bridge.GetOsVersion());
    }

    @Test
    public void localStorageKeepsValuesAcrossLaunches()
    {
        // launch() builds a new activity, so the value has to come from storage that outlives it.
        assertNull(bridge.GetLocalStorage("never-set"));
        bridge.SetLocalStorage("token", "abc");
        launch();
        assertEquals("abc", bridge.GetLocalStorage("token"));
    }
}
