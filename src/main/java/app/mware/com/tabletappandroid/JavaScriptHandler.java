/*
 * Exposes native video-player, storage and device-information calls to JavaScript in the app's
 * WebView page, holding the owning MyActivity for everything it touches. Each capitalised
 * JavascriptInterface method updates shared flags or status, then hands off to a lower-case
 * helper. JavaScript calls arrive off the main thread, so helpers that touch views post a Runnable
 * through runOnUiThread, while the getters read MyActivity's static player fields directly.
 * mPlayerStatus, mPauseLength and currentVideoUrl are static fields on MyActivity, shared by every
 * caller.
 */
package app.mware.com.tabletappandroid;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;

// Класс который реализует интерфейс между нативным приложением и версткой, всегда будем вызывать родительское приложение из верстки
public class JavaScriptHandler
{
    /**
     * Activity that owns the wasPlaying flag and mc. It supplies the Context and UI thread for
     * every helper, so it must be non-null from construction on.
     */
    MyActivity parentActivity;

    public JavaScriptHandler(MyActivity activity)
    {
        parentActivity = activity;
    }

    @android.webkit.JavascriptInterface
    public void StartPlayer(String url, String showbar)
    {
        // URL and wasPlaying are recorded right away on the calling thread, before the actual load
        // is queued on the UI thread.
        MyActivity.currentVideoUrl = url;
        parentActivity.wasPlaying = true;
        startPlayer(url, showbar);
    }

    @android.webkit.JavascriptInterface
    public void StopPlayer()
    {
        // Status is set here synchronously, so a GetPlayerStatus call that arrives before the
        // queued stop runs already sees the new state.
        MyActivity.mPlayerStatus = "PLAYER_STATUS_STOPPED";
        parentActivity.wasPlaying = false;
        stopPlayer();
    }

    @android.webkit.JavascriptInterface
    public void PausePlayer()
    {
        MyActivity.mPlayerStatus = "PLAYER_STATUS_PAUSED";
        parentActivity.wasPlaying = false;
        pausePlayer();
    }

    @android.webkit.JavascriptInterface
    public void HidePlayer()
    {
        hideBar();
    }

    @android.webkit.JavascriptInterface
    public void ShowPlayer()
    {
        showBar();
    }

    @android.webkit.JavascriptInterface
    public void ResumePlayer()
    {
        // Status is left as is here; GetPlayerStatus changes it to PLAYING once the view actually
        // reports playback.
        parentActivity.wasPlaying = true;
        resumePlayer();
    }

    @android.webkit.JavascriptInterface
    public void SeekPlayerInSeconds(String seconds)
    {
        seekPlayerInSeconds(seconds);
    }

    @android.webkit.JavascriptInterface
    public void SetPositionPlayerFullScreen()
    {
        setPositionPlayerFullScreen();
    }

    @android.webkit.JavascriptInterface
    public void SetPositionPlayerSmall()
    {
        setPositionPlayerSmall();
    }

    @android.webkit.JavascriptInterface
    public void SetPositionPlayerHide()
    {
        setPositionPlayerHide();
    }

    @android.webkit.JavascriptInterface
    public String GetPlayerStatus()
    {
        // Status only moves to PLAYING through this check. While the view is not playing, the last
        // value set elsewhere (BUFFERING, PAUSED or STOPPED) is returned unchanged.
        if(MyActivity.mVideoView.isPlaying()) { MyActivity.mPlayerStatus="PLAYER_STATUS_PLAYING"; }
        return getStatusPlayer();
    }

    @android.webkit.JavascriptInterface
    public String GetPlayerPositionInSeconds()
    {
        return getPlayerPositionInSeconds();
    }

    @android.webkit.JavascriptInterface
    public String GetPlayerLengthInSeconds()
    {
        return getPlayerLengthInSeconds();
    }

    @android.webkit.JavascriptInterface
    public String GetMacAddress()
    {
        return getMacAddress();
    }

    @android.webkit.JavascriptInterface
    public String GetIpAddress()
    {
        return getIpAddress();
    }

    @android.webkit.JavascriptInterface
    public String GetSerialNumber()
    {
        return getSerialNumber();
    }

    @android.webkit.JavascriptInterface
    public String GetDeviceModel()
    {
        return getDeviceModel();
    }

    @android.webkit.JavascriptInterface
    public void SetLocalStorage(String name, String value)
    {
        setLocalStorage(name, value);
    }

    @android.webkit.JavascriptInterface
    public String GetLocalStorage(String name)
    {
        return getLocalStorage(name);
    }

    @android.webkit.JavascriptInterface
    public String GetOsVersion()
    {
        return getOsVersion();
    }

    public String getLocalStorage(String name)
    {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(parentActivity.getBaseContext());
        // Uses the app's default preference file, so names share one namespace with any other
        // default-preference user; a name never stored yields null.
        return myPrefs.getString(name, null);
    }

    public void setLocalStorage(String name, String value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(parentActivity.getBaseContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        // commit writes synchronously, so a GetLocalStorage right after this call sees the new
        // value.
        editor.commit();
    }

    public String getOsVersion()
    {
        // Reports the platform API level as a decimal string, not the release name.
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public void startPlayer(final String url, final String mediaControl)
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BUFFERING is set before loading; if parsing or setting the URI throws, the
                // dialog is dismissed and playback stopped, but the status stays BUFFERING.
                MyActivity.mPlayerStatus="PLAYER_STATUS_BUFFERING";
                try {
                    Uri uri = Uri.parse(url);
                    MyActivity.mVideoView.setVideoURI(uri);
                    MyActivity.pDialog.show();
                }
                catch(Exception e)
                {
                    MyActivity.pDialog.dismiss();
                    MyActivity.mVideoView.stopPlayback();
                }
                // Only the exact string "true" triggers the extra show call; null or any other
                // value skips it.
                if("true".equals(mediaControl)) {
                    parentActivity.mc.show();
                }
            }
        });
    }

    public void showBar()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentActivity.mc.show();
            }
        });
    }

    public void hideBar()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentActivity.mc.hide();
            }
        });
    }

    public void stopPlayer()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyActivity.mPlayerStatus="PLAYER_STATUS_STOPPED";
                MyActivity.mVideoView.stopPlayback();
                MyActivity.mVideoView.clearAnimation();
                parentActivity.mc.hide();
            }
        });
    }

    public void pausePlayer()
    {
        // Position in milliseconds is captured on the calling thread before the pause is queued;
        // resumePlayer consumes it.
        MyActivity.mPauseLength = MyActivity.mVideoView.getCurrentPosition();
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyActivity.mVideoView.pause();
            }
        });
    }

    public void resumePlayer()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyActivity.mVideoView.start();
                // A saved value of 45000 seeks to 45 s after start, then the value is reset to 0.
                // At 0 no seek happens, so resuming without a prior pause keeps the current
                // position.
                if(MyActivity.mPauseLength > 0) { MyActivity.mVideoView.seekTo(MyActivity.mPauseLength); }
                MyActivity.mPauseLength = 0;
            }
        });
    }

    public void seekPlayerInSeconds(final String seconds)
    {
        Log.d("SEEEEEEEK", "POSITION: " + seconds);
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds may be fractional: "12.5" becomes 12500 ms. A string that fails to
                    // parse is ignored and the position is unchanged.
                    MyActivity.mVideoView.seekTo((int) (Double.parseDouble(seconds) * 1000));
                }
                catch(Exception e)
                {
                }
            }
        });
    }

    public String getStatusPlayer()
    {
        return MyActivity.mPlayerStatus;
    }

    public String getPlayerPositionInSeconds()
    {
        // Integer division truncates: 83500 ms reports "83".
        return String.valueOf(MyActivity.mVideoView.getCurrentPosition() / 1000);
    }

    public String getPlayerLengthInSeconds()
    {
        // Same truncating division as the position getter, so any duration under one second,
        // including a negative value, reports "0".
        return String.valueOf(MyActivity.mVideoView.getDuration() / 1000);
    }

    public void setPositionPlayerFullScreen()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the parent and pins all four edges, then raises the video above the
                // WebView and applies the layout.
                RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                videoviewlp.width = RelativeLayout.LayoutParams.FILL_PARENT;
                videoviewlp.height = RelativeLayout.LayoutParams.FILL_PARENT;
                videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                MyActivity.mVideoView.bringToFront();
                MyActivity.mVideoView.setLayoutParams(videoviewlp);
                MyActivity.mVideoView.invalidate();
            }
        });
    }

    public void setPositionPlayerSmall()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Same fill-parent size as full screen but with only centering rules, no edge
                // alignment, before raising the video.
                RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                MyActivity.mVideoView.bringToFront();
                MyActivity.mVideoView.setLayoutParams(videoviewlp);
                MyActivity.mVideoView.invalidate();
            }
        });
    }
    public void setPositionPlayerHide()
    {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Raises the WebView over the video instead of stopping or detaching it, so
                // playback state is untouched.
                MyActivity.mWebView.bringToFront();
                MyActivity.mVideoView.invalidate();
            }
        });
    }

    public String getMacAddress() {
        // Asks Utils for the address of the interface named eth0.
        return Utils.getMACAddress("eth0");
    }

    public String getIpAddress() {
        return Utils.getIPAddress(true);
    }

    public String getSerialNumber() {
        return MyActivity.getSerialNumber();
    }

    public String getDeviceModel() {
        return Utils.getDeviceName();
    }
}
