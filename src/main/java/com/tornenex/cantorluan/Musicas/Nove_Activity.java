/*
 * Streams one song from a URL string resource and plays it with a play/pause button, a seek bar
 * and a banner ad. All control flows from the button: each tap runs an AsyncTask that prepares the
 * stream in the background on the first tap, then starts or pauses the player on the UI thread.
 * While the song plays, a self-reposting refresh on the shared Handler moves the bar, and touching
 * the bar seeks the player. onDestroy clears the pending refreshes before it releases the one
 * MediaPlayer.
 */
package com.tornenex.cantorluan.Musicas;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.cantorluan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Nove_Activity extends AppCompatActivity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    private SeekBar mSeekBar;
    private TextView mTextView;
    private MediaPlayer mMediaPlayer;
    /**
     * Filled from getDuration after a successful prepare. It is zero before that, so seeking and
     * progress stay meaningless until the first tap succeeds.
     */
    private int mMediaFileLength;
    private int mRealTimeLength;
    private ImageButton mBtnPlayPause;
    final Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nove);
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mSeekBar = findViewById(R.id.seekBarId);
        mSeekBar.setMax(99);

        mSeekBar.setOnTouchListener(new View.OnTouchListener() {

            // Seeks only while playing; when the player is paused or not yet prepared, a touch
            // just moves the bar. The listener runs before the bar applies this event, so it reads
            // the progress as it was.
            public boolean onTouch(View v, MotionEvent event) {
                if (mMediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    // Each step is a hundredth of the duration, rounded down first: a 180,000 ms
                    // track gives 1,800 ms per step, so progress 25 seeks to 45,000 ms.
                    int playPositionInMilliseconds = (mMediaFileLength / 100) * sb.getProgress();
                    mMediaPlayer.seekTo(playPositionInMilliseconds);
                }
                return false;
            }
        });

        mBtnPlayPause = findViewById(R.id.btn_play_pause);

        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final ProgressDialog mDialog = new ProgressDialog(Nove_Activity.this);
                new AsyncTask<String, String, String>() {
                    @Override
                    protected void onPreExecute() {
                        mDialog.setMessage("Please Wait");
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        try {
                            // The first call succeeds on the idle player. Later taps throw
                            // IllegalStateException here and skip prepare.
                            mMediaPlayer.setDataSource(strings[0]);
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException ex) {
                            // Set by an earlier tap, so onPostExecute only toggles play and pause.
                        } catch (Exception ex) {
                            // Other failures, such as an I/O error opening the stream, return null
                            // so onPostExecute reports them.
                            return null;
                        }
                        return "";
                    }

                    // Runs on the UI thread; a null result means the stream could not be prepared.
                    @Override
                    protected void onPostExecute(String s) {
                        if (isDestroyed()) {
                            return; // onDestroy released the player
                        }
                        if (s == null) {
                            mMediaPlayer.reset(); // out of the error state, so a later tap tries again
                            mDialog.dismiss();
                            Toast.makeText(Nove_Activity.this, "Could not load the track", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Duration is read again on every successful tap, so after a failed load
                        // and reset the next good load refreshes it.
                        mMediaFileLength = mMediaPlayer.getDuration();
                        mRealTimeLength = mMediaFileLength;
                        if(!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                            mBtnPlayPause.setImageResource(R.drawable.ic_pause);
                        } else {
                            mMediaPlayer.pause();
                            mBtnPlayPause.setImageResource(R.drawable.ic_play);
                        }
                        // When playback has just started, this begins the once-a-second refresh.
                        // After a pause it sets the bar once and posts nothing.
                        updateSeekBar();
                        mDialog.dismiss();
                    }
                }.execute(getString(R.string.url_musica_nove));
            }
        });

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    private void updateSeekBar() {
        // For example, 60,000 of 240,000 ms is 0.25, which becomes 25 after scaling.
        mSeekBar.setProgress((int) (((float) mMediaPlayer.getCurrentPosition() / mMediaFileLength) * 100));

        if (mMediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    updateSeekBar();
                }
            };
            handler.postDelayed(notification,1000);
        }
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent of the stream buffered is drawn as the secondary bar on the same 0..99
        // scale.
        mSeekBar.setSecondaryProgress(percent);
    }

    public void onCompletion(MediaPlayer mp) {
        mBtnPlayPause.setImageResource(R.drawable.ic_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the queued refreshes before release keeps them from reaching a released player.
        handler.removeCallbacksAndMessages(null);
        mMediaPlayer.release();
    }
}
