/*
 * Shows a full-screen page in a WebView over a native VideoView, and the page drives the video
 * through a JavaScriptHandler registered as Android. onCreate fills static fields that any class
 * in the package can reach, and every new activity overwrites them.
 */
package app.mware.com.tabletappandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

// Полноэкранная верстка в WebView поверх нативного VideoView, которым верстка управляет через JavaScriptHandler
public class MyActivity extends Activity
{
    static VideoView mVideoView;
    static WebView mWebView;
    static ProgressDialog pDialog;
    /**
     * Starts out stopped; the tests read it back as BUFFERING, PLAYING, PAUSED or STOPPED through
     * GetPlayerStatus.
     */
    static String mPlayerStatus = "PLAYER_STATUS_STOPPED";
    static String currentVideoUrl;
    static int mPauseLength;
    boolean wasPlaying;
    MediaController mc;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        mVideoView = findViewById(R.id.videoView);
        mWebView = findViewById(R.id.webView);

        mc = new MediaController(this);
        mc.setAnchorView(mVideoView);
        mc.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mc);
        pDialog = new ProgressDialog(this);
        // Playback starts only after preparation, and the buffering dialog closes at the same
        // moment.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                mVideoView.start();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so that the first page load already sees window.Android.
        mWebView.addJavascriptInterface(new JavaScriptHandler(this), "Android");
        mWebView.loadUrl(getString(R.string.start_url));
    }

    /**
     * Returns Build.SERIAL unchanged.
     */
    public static String getSerialNumber()
    {
        return android.os.Build.SERIAL;
    }
}
