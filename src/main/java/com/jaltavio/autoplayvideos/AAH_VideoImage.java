package com.jaltavio.autoplayvideos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import videoview.VideoPlayerView;

/**
 * Frame holding a video view with an image view on top of it
 */
public class AAH_VideoImage extends FrameLayout {

    private VideoPlayerView customVideoView;
    private ImageView imageView;

    public AAH_VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The "aah_vi" tag is how this view is located by tag.
        setTag("aah_vi");
        customVideoView = new VideoPlayerView(getContext());
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Add order matters: the image is added last, so it draws over the video, for example as a
        // thumbnail.
        addView(customVideoView);
        addView(imageView);
    }

    /**
     *
     * @return Returns videoview object to handle
     */
    public VideoPlayerView getCustomVideoView() {
        return this.customVideoView;
    }

    /**
     *
     * @return Returns ImageView to handle
     */
    public ImageView getImageView() {
        return this.imageView;
    }

}
