package com.jaltavio.autoplayvideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView that plays the videos of its visible items and can download them beforehand
 */
public class AAH_CustomRecyclerView extends RecyclerView {

    private Activity activity;
    private boolean playOnlyFirstVideo;
    private boolean checkForMp4;
    private String downloadPath;
    private boolean downloadVideos;

    public AAH_CustomRecyclerView(Context context) {
        super(context);
    }

    public AAH_CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlayOnlyFirstVideo(boolean playOnlyFirstVideo) {
        this.playOnlyFirstVideo = playOnlyFirstVideo;
    }

    public void setCheckForMp4(boolean checkForMp4) {
        this.checkForMp4 = checkForMp4;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadVideos(boolean downloadVideos) {
        this.downloadVideos = downloadVideos;
    }

    /**
     * Downloads each video of urls that is not downloaded yet, when downloads are on.
     */
    public void preDownload(List<String> urls) {
        for (String url : urls)
            startDownloadInBackground(url);
    }

    /**
     * Starts AAH_DownloadService for url, when downloads are on and it is not downloaded yet.
     */
    public void startDownloadInBackground(String url) {
        if (!downloadVideos || !isVideo(url) || AAH_DownloadedVideos.getFile(activity, url) != null)
            return;
        Intent intent = new Intent(activity, AAH_DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("path", downloadPath);
        activity.startService(intent);
    }

    /**
     * When scrollState is SCROLL_STATE_IDLE, plays the videos of the visible items (only the first
     * one if playOnlyFirstVideo is set) and pauses the others. It runs after a pending layout, so
     * it may be called right after setAdapter.
     */
    public void playAvailableVideos(int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                boolean played = false;
                for (int i = 0; i < getChildCount(); i++) {
                    ViewHolder holder = getChildViewHolder(getChildAt(i));
                    if (!(holder instanceof AAH_CustomViewHolder))
                        continue;
                    AAH_CustomViewHolder videoHolder = (AAH_CustomViewHolder) holder;
                    if (isVideo(videoHolder.getVideoUrl()) && !(playOnlyFirstVideo && played)) {
                        videoHolder.playVideo();
                        played = true;
                    } else {
                        videoHolder.pauseVideo();
                    }
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        playAvailableVideos(state);
    }

    private boolean isVideo(String url) {
        return url != null && (!checkForMp4 || url.endsWith(".mp4"));
    }

}
