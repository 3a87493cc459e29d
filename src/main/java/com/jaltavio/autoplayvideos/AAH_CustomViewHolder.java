package com.jaltavio.autoplayvideos;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import videoview.VideoPlayerView;

/**
 * View holder of an item whose AAH_VideoImage shows an image and plays a video
 */
public class AAH_CustomViewHolder extends RecyclerView.ViewHolder {

    private final AAH_VideoImage videoImage;
    private String imageUrl;
    private String videoUrl;
    // The path or URL last given to the video view.
    private String videoSource;
    // Whether that source is ready to draw, and whether it is meant to play.
    private boolean prepared;
    private boolean playing;

    public AAH_CustomViewHolder(View itemView) {
        super(itemView);
        videoImage = itemView.findViewWithTag("aah_vi");
        videoImage.getCustomVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playing)
                    getAAH_ImageView().setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     *
     * @return Returns the ImageView shown over the video
     */
    public ImageView getAAH_ImageView() {
        return videoImage.getImageView();
    }

    /**
     * Plays the downloaded file of the video URL if there is one, else the URL, and hides the image
     * once the video is ready to draw.
     */
    public void playVideo() {
        VideoPlayerView videoView = videoImage.getCustomVideoView();
        String file = AAH_DownloadedVideos.getFile(itemView.getContext(), videoUrl);
        String source = file != null ? file : videoUrl;
        // A paused video resumes where it stopped; a new source starts from its beginning.
        if (!source.equals(videoSource)) {
            videoSource = source;
            prepared = false;
            videoView.setVideoPath(source);
        }
        playing = true;
        videoView.start();
        if (prepared)
            getAAH_ImageView().setVisibility(View.INVISIBLE);
    }

    /**
     * Pauses the video and shows the image again.
     */
    public void pauseVideo() {
        playing = false;
        videoImage.getCustomVideoView().pause();
        getAAH_ImageView().setVisibility(View.VISIBLE);
    }

}
