/*
 * Lets the user pick one background music track, or none through a header row, from a list that
 * comes from the intent or, when that is empty, from AwardAction.AWGetMusicList. Each row can
 * preview its track: startPlay streams it through a MediaPlayer, the buffering and prepare
 * callbacks plus the once-a-second mTicker update shared progress fields, and the adapter redraws
 * the row at playPosition from them. stopPlay is the common way out, used by the play button, by
 * playback completion and by onStop. The fixed button returns the chosen position and item as the
 * result.
 */
package com.jx885.reward.ui.award;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.response.AWTemplateMusicResponse;
import com.jx885.reward.model.BeanAWTemplateMusic;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;
import com.pengl.PLRecyclerView.SectionItem;

import java.util.List;

public class AWCreateMusicActivity extends BaseActivity {
    public static String TAG = AWCreateMusicActivity.class.getSimpleName();
    /**
     * Request code that ties request, doInBackground and onSuccess together for the music list.
     */
    private final int API_AW_MUSIC = 8;
    private Adapter mAdapter;

    private String musicOSSPath;
    /**
     * -1 means the header row, that is, no music; any other value is an adapter position. onCreate
     * overwrites it from the intent.
     */
    private int choosePosition = -1;

    /**
     * These three fields describe only the row at playPosition. Cache and play progress are
     * percentages from 0 to 100, and the duration is in milliseconds from MediaPlayer.getDuration.
     */
    private int playMusicCacheProgress;//缓存进度
    private int playMusicProgress;//播放进度
    private int playMusicDuration;//音频时长

    /**
     * -1 while nothing is playing; stopPlay resets it to this value.
     */
    private int playPosition = -1;//正在播放的位置
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();


    /**
     * Repeats once a second while the player is playing and stops rescheduling itself as soon as
     * it is not, so no further ticks are posted after stopPlay or completion.
     */
    private final Runnable mTicker = new Runnable() {
        public void run() {
            if (mediaPlayer == null || playPosition == -1 || !mediaPlayer.isPlaying()) {
                return;
            }
            if (playMusicDuration == 0) {
                playMusicProgress = 0;
            } else {
                // Progress is a percentage of the duration: 45000 ms played of 180000 ms gives 25.
                // A zero duration gives 0 instead of dividing by it.
                playMusicProgress = (int) (mediaPlayer.getCurrentPosition() * 100.0 / playMusicDuration);
            }
            NLog.d("info", "当前播放-------->" + playMusicProgress + "==========>" + mediaPlayer.getCurrentPosition() + "/" + playMusicDuration);
            mAdapter.notifyItemChanged(playPosition);

            // Lines the next tick up with the next whole second of uptime: at now = 12345 the next
            // run is at 13000.
            long now = SystemClock.uptimeMillis();
            long next = now + (1000 - now % 1000);
            handler.postAtTime(mTicker, next);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.aw_activity_create_music);
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();

        List<BeanAWTemplateMusic> datas = (List<BeanAWTemplateMusic>) getIntent().getSerializableExtra("data");
        // A missing extra gives 0, which replaces the -1 set on the field.
        choosePosition = getIntent().getIntExtra("choosePosition", 0);
        musicOSSPath = getIntent().getStringExtra("musicOSSPath");
        // A missing path becomes empty, so startPlay then uses the track address on its own.
        if (TextUtils.isEmpty(musicOSSPath)) {
            musicOSSPath = "";
        }
        // With no list in the intent, the tracks are fetched through API_AW_MUSIC; otherwise
        // the header row is added ahead of the items, just as onSuccess does.
        if (datas == null || datas.size() == 0) {
            request(API_AW_MUSIC);
        } else {
            mAdapter.addHeader(new Header());
            mAdapter.addAll(datas);
        }
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView plRecyclerView = findViewById(R.id.recycler);
        mAdapter = new Adapter();
        plRecyclerView.setLayoutManager(new PLLinearLayoutManager(this));
        plRecyclerView.setAdapterWithLoading(mAdapter);

        findViewById(R.id.btn_fixed).setOnClickListener(v -> {
            Intent i = new Intent();

            // Any choice of 0 or below is returned as -1 with no data extra, so the caller sees
            // that no music was chosen.
            if (choosePosition <= 0) {
                i.putExtra("choosePosition", -1);
            } else {
                i.putExtra("choosePosition", choosePosition);
                i.putExtra("data", mAdapter.get(choosePosition));
            }
            setResult(RESULT_OK, i);
            finish();
        });
    }

    @Override
    public void onStop() {
        // Leaving the screen releases the player and clears the reference, so no preview goes on
        // playing in the background.
        stopPlay();
        mediaPlayer = null;
        super.onStop();
    }

    @Override
    public Object doInBackground(int what, String param) throws HttpException {
        if (what == API_AW_MUSIC) {
            // Runs the network call for the music list; other request codes go to the base class.
            return AwardAction.AWGetMusicList();
        }
        return super.doInBackground(what, param);
    }

    @Override
    public void onSuccess(int what, Object response) {
        if (what == API_AW_MUSIC) {
            AWTemplateMusicResponse info = (AWTemplateMusicResponse) response;

            // The list is cleared before the result is applied. An unsuccessful response leaves it
            // empty, and a successful one with no tracks shows the empty view.
            mAdapter.clear();
            if (info.isSuccess()) {
                if (info.getTemplate() == null || info.getTemplate().size() <= 0) {
                    mAdapter.showEmpty();
                } else {
                    mAdapter.addHeader(new Header());
                    mAdapter.addAll(info.getTemplate());
                }
            }
        }
        super.onSuccess(what, response);
    }

    private class Adapter extends AbstractAdapter<BeanAWTemplateMusic, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, final int position) {
            holder.setData(get(position));

            // Selection and playback are tracked apart, so one row can be chosen while another is
            // previewing.
            if (position == choosePosition) {
                holder.check.setImageResource(R.mipmap.round_selector_checked);
            } else {
                holder.check.setImageResource(R.mipmap.round_selector_normal);
            }

            if (position == playPosition) {
                holder.btnPlay.setImageResource(R.mipmap.aw_ic_music_pause);
                holder.progress.setVisibility(View.VISIBLE);
                // The primary progress shows buffering and the secondary progress shows playback.
                holder.progress.setProgress(playMusicCacheProgress);
                holder.progress.setSecondaryProgress(playMusicProgress);
            } else {
                holder.btnPlay.setImageResource(R.mipmap.aw_ic_music_play);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.progress.setProgress(0);
                holder.progress.setSecondaryProgress(0);
            }

            // Tapping the row only changes the selection; it neither starts nor stops playback.
            holder.layout.setOnClickListener(v -> {
                choosePosition = position;
                notifyDataSetChanged();
            });
            holder.btnPlay.setOnClickListener(v -> {
                // Tapping the playing row stops it. Tapping any other row stops the current player
                // first and only then sets playPosition. The order matters because stopPlay itself
                // resets playPosition to -1 and would wipe out a value set before it.
                if (position == playPosition) {
                    playPosition = -1;
                    stopPlay();
                    notifyDataSetChanged();
                } else {
                    playPosition = -1;
                    stopPlay();
                    notifyDataSetChanged();

                    playPosition = position;
                    playMusicCacheProgress = playMusicProgress = 0;
                    startPlay(get(position));
                    notifyDataSetChanged();
                }
            });
        }

    }

    public class ViewHolder extends AbstractViewHolder<BeanAWTemplateMusic> {
        private View layout;
        private ImageView check;

        private TextView title;
        private ImageButton btnPlay;
        private ProgressBar progress;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.aw_listview_template_music);
            layout = itemView.findViewById(R.id.layout);
            check = itemView.findViewById(R.id.check);
            title = itemView.findViewById(R.id.tv_title);
            btnPlay = itemView.findViewById(R.id.btn_play);
            progress = itemView.findViewById(R.id.progress);
        }

        @Override
        public void setData(BeanAWTemplateMusic data) {
            title.setText(Common.doNullStr(data.getName()));

        }

        public void updateProgress() {
            if (playPosition < 0) return;
            progress.setProgress(playMusicCacheProgress);
            progress.setSecondaryProgress(playMusicProgress);
        }
    }

    private void startPlay(BeanAWTemplateMusic data) {
        // A new MediaPlayer is created on every start, so the previous one has to be released
        // through stopPlay first.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setVolume(0.8f, 0.8f);
        mediaPlayer.setLooping(false);//不循环
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// STREAM_MUSIC指音乐回放

        try {
            // The stream URL is musicOSSPath plus the track address, passed through App.getProxy's
            // getProxyUrl before it is handed to the player.
            String proxyUrl = App.getProxy(AWCreateMusicActivity.this).getProxyUrl(musicOSSPath + data.getAddress());
            mediaPlayer.setDataSource(mContext, Uri.parse(proxyUrl));

            mediaPlayer.prepareAsync();
            // Playback starts only once the asynchronous preparation finishes. The duration is
            // read then and the first tick is posted at once, with later ticks lined up on whole
            // seconds.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                playMusicDuration = mp.getDuration();
                handler.postDelayed(mTicker, 0);
                NLog.i("info", "音频的长度为：" + playMusicDuration);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                stopPlay();
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                // percent is the buffered share of the stream, from 0 to 100, and is redrawn on
                // the playing row.
                this.playMusicCacheProgress = percent;
                mAdapter.notifyItemChanged(playPosition);
                NLog.d("info", "缓存加载的进度-------->" + this.playMusicCacheProgress);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                return false;
            });
        } catch (Exception e) {
            // A failure while setting the source or the listeners releases the new player and
            // clears the playing row, which the caller then redraws.
            e.printStackTrace();
            mediaPlayer.release();
            playPosition = -1;
        }
    }

    private void stopPlay() {
        if (mediaPlayer != null) {
            boolean isPlayIng = false;
            // isPlaying throws IllegalStateException on a player that has already been released,
            // for example when stopPlay runs a second time on the same instance; the catch treats
            // that case as not playing.
            try {
                isPlayIng = mediaPlayer.isPlaying();
            } catch (Exception e) {
                isPlayIng = false;
            }
            if (isPlayIng) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Clearing playPosition and redrawing the list puts every row back to the play icon
            // with its progress hidden.
            playPosition = -1;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The header row stands for no music: it is checked when choosePosition is -1, and tapping it
     * sets choosePosition to -1.
     */
    private class Header implements SectionItem {
        private View layout;
        private ImageView check;

        @Override
        public View createView(ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.aw_listview_template_music_head, null);
            layout = view.findViewById(R.id.layout);
            check = view.findViewById(R.id.check);
            return view;
        }

        @Override
        public void onBind() {
            if (choosePosition == -1) {
                check.setImageResource(R.mipmap.round_selector_checked);
            } else {
                check.setImageResource(R.mipmap.round_selector_normal);
            }
            layout.setOnClickListener(v -> {
                choosePosition = -1;
                mAdapter.notifyDataSetChanged();
            });
        }
    }
}
