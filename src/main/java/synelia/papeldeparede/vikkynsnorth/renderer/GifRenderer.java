/*
 * Plays an animated GIF as wallpaper by decoding it into a Movie and redrawing it on the surface
 * about every 20 ms. The constructor decodes the app-private file named by
 * WallpaperListFragment.videoUrls at VideoCardAdapter.clickedPosition. onSurfaceChanged then picks
 * one uniform scale, setVisible starts or cancels the redraw loop, and stop cancels it. Drawing
 * locks the holder stored by setHolder, so that must be set before the renderer becomes visible.
 * All redraws run on the looper of the thread that built the renderer.
 */
package synelia.papeldeparede.vikkynsnorth.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

import java.io.FileInputStream;
import java.io.IOException;

public class GifRenderer extends WallpaperRenderer {

    private Movie movie;
    private Handler handler;
    private boolean visible;
    private float movieRatio;
    private int movieWidth, movieHeight;
    private float screenRatio;
    private float scaleY, scaleX;

    private Runnable drawer = new Runnable() {
        @Override
        public void run() {
            draw();
        }
    };

    public GifRenderer(Context context, String filename) {

        // The constructing thread must have a looper, because Looper.myLooper() gives null on a
        // thread without one.
        handler = new Handler(Looper.myLooper());

        try {
            FileInputStream fIn = context.openFileInput(WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition]);

            movie = Movie.decodeStream(fIn);
            fIn.close();
            if (movie != null) {
                movieWidth = movie.width();
                movieHeight = movie.height();
                movieRatio = movie.width() / (float) movie.height();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void draw() {
        if (visible) {
            if (movie != null) {
                Canvas canvas = holder.lockCanvas();
                canvas.save();
                // Both scales stay 0 until onSurfaceChanged runs, and until then the frame is
                // drawn at zero size.
                canvas.scale(scaleX, scaleY);
                movie.draw(canvas, 0, 0);
                canvas.restore();
                holder.unlockCanvasAndPost(canvas);
                if (movie.duration() > 0) {
                    // The frame time follows the wall clock modulo the duration, so a 2000 ms GIF
                    // at clock 1234567 ms is set to 567 ms, which the next call draws. The check
                    // avoids a modulo by zero when the movie reports no duration.
                    movie.setTime((int) (System.currentTimeMillis() % movie.duration()));
                }

                // Dropping any pending run first keeps a single redraw queued, even when
                // setVisible has also posted one.
                handler.removeCallbacks(drawer);
                handler.postDelayed(drawer, 20);
            }
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(drawer);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        screenRatio = width / (float) height;
        // The larger scale is chosen so that the surface is filled. A 1080x1920 surface (ratio
        // 0.5625) with a 480x270 GIF (ratio 1.78) takes 1920/270 ≈ 7.11, so the 3413-pixel-wide
        // frame drawn at 0,0 runs past the right edge.
        if (screenRatio > movieRatio) {
            scaleX = (float) width / movieWidth;
            scaleY = (float) width / movieWidth;
        } else {
            scaleX = (float) height / movieHeight;
            scaleY = (float) height / movieHeight;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;

        if(visible) {
            handler.post(drawer);
        }
        else {
            handler.removeCallbacks(drawer);
        }
    }
}
