package videoview;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video view shown under the image of an AAH_VideoImage
 */
public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }

}
