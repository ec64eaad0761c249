/*
 * Plays one streamed track, whose URL comes from a string resource, and loads a banner ad. The
 * play/pause button drives everything. Its AsyncTask prepares the shared MediaPlayer off the UI
 * thread and then toggles playback, reading the duration that the seek-bar math depends on. A
 * self-reposting updateSeekBar keeps the bar in step while playing, and buffering and completion
 * callbacks adjust the bar and icon. onDestroy cancels queued updates, then releases the player.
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

public class Um_Activity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener{

    private MediaPlayer mMediaPlayer;
    /**
     * Duration in milliseconds, 0 until the first successful prepare; seeking and progress both
     * scale by it.
     */
    private int mMediaFileLength;
    private int mRealTimeLength;
    private SeekBar mSeekBar;
    private TextView mTextView;
    private ImageButton mBtnPlayPause;

    /**
     * Bound to the UI thread where it is created, so every delayed updateSeekBar runs there.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_um);

        //INICIANDO PUBLICIDADE
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mSeekBar = findViewById(R.id.seekBarId);
        mSeekBar.setMax(99);

        mSeekBar.setOnTouchListener(new SeekBar.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Seeks only while playing; returning false lets the SeekBar still process the
                // touch and move its thumb.
                if(mMediaPlayer.isPlaying())
                {
                    SeekBar sb = (SeekBar)v;
                    // Integer math from percent to milliseconds: a 180000 ms track at progress 25
                    // gives (180000/100)*25 = 45000 ms.
                    int playPosition = (mMediaFileLength/100)*sb.getProgress();
                    mMediaPlayer.seekTo(playPosition);
                }

                return false;
            }
        });

        mBtnPlayPause = findViewById(R.id.btn_play_pause);

        mBtnPlayPause.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Each tap gets its own dialog, dismissed on both the failure and success paths.
                final ProgressDialog mDialog = new ProgressDialog(Um_Activity.this);

                new AsyncTask<String, String, String>()
                {
                    @Override
                    protected void onPreExecute()
                    {
                        mDialog.setMessage("Please Wait");
                    }
                    // prepare() blocks on the network, so it runs off the UI thread; null tells
                    // onPostExecute that the stream could not be prepared.
                    protected String doInBackground(String... params)
                    {
                        try
                        {
                            mMediaPlayer.setDataSource(params[0]);
                            mMediaPlayer.prepare();
                        }
                        catch (IllegalStateException ex)
                        {
                            // Set by an earlier tap, so onPostExecute only toggles play and pause.
                        }
                        catch (Exception ex)
                        {
                            return null;
                        }

                        return "";
                    }

                    protected void onPostExecute(String result)
                    {
                        if(isDestroyed())
                        {
                            return; // onDestroy released the player
                        }
                        if(result == null)
                        {
                            mMediaPlayer.reset(); // out of the error state, so a later tap tries again
                            mDialog.dismiss();
                            Toast.makeText(Um_Activity.this, "Could not load the track", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only reached after a successful prepare, so the duration is valid here.
                        mMediaFileLength = mMediaPlayer.getDuration();
                        mRealTimeLength = mMediaFileLength;

                        // The player's state, not a flag, decides start or pause; the icon is set
                        // to the opposite action.
                        if(!mMediaPlayer.isPlaying())
                        {
                            mMediaPlayer.start();
                            mBtnPlayPause.setImageResource(R.drawable.ic_pause);
                        }
                        else
                        {
                            mMediaPlayer.pause();
                            mBtnPlayPause.setImageResource(R.drawable.ic_play);
                        }
                        // Refreshes the bar now and starts the one-second chain only if playback
                        // is running.
                        updateSeekBar();
                        mDialog.dismiss();
                    }

                }.execute(getString(R.string.url_musica_um));
            }
        });
        // The listener callbacks land in this activity; the player is in place before any click
        // can be handled.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    private void updateSeekBar()
    {
        // Converts position to percent: 90000 ms of 180000 ms gives 0.5*100 = 50. The float
        // division avoids integer truncation to 0.
        mSeekBar.setProgress((int)(((float)mMediaPlayer.getCurrentPosition()/mMediaFileLength)*100));

        if(mMediaPlayer.isPlaying())
        {
            // At most one follow-up is posted per call, so the loop stops by itself once the
            // player is paused or finished.
            Runnable notification = new Runnable()
            {
                public void run()
                {
                    updateSeekBar();
                }
            };
            handler.postDelayed(notification,1000);
        }
    }

    public void onBufferingUpdate(MediaPlayer player, int percent)
    {
        // percent runs 0 to 100 and fills the secondary track to show how much has buffered.
        mSeekBar.setSecondaryProgress(percent);
    }

    public void onCompletion(MediaPlayer player)
    {
        // Resets the icon when the track ends; the update loop sees isPlaying false on its next
        // tick and stops.
        mBtnPlayPause.setImageResource(R.drawable.ic_play);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared before release so that no queued update calls into a released player.
        handler.removeCallbacksAndMessages(null);
        // After this the player is unusable; onPostExecute checks isDestroyed for any task still
        // running.
        mMediaPlayer.release();
    }
}
