/*
 * Abstract base for surface renderers. Subclasses handle stop, size and visibility, and setHolder
 * stores the holder in a field that subclasses read.
 */
package synelia.papeldeparede.vikkynsnorth.renderer;

import android.view.SurfaceHolder;

public abstract class WallpaperRenderer {

    protected SurfaceHolder holder;

    public abstract void stop();

    public abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    public abstract void setVisible(boolean visible);

    public void setHolder(SurfaceHolder holder) {
        this.holder = holder;
    }

}
