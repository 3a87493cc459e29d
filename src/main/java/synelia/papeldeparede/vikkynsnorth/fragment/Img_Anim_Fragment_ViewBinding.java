/*
 * Binds the fragment's rv field to the R.id.recy view under source, failing if that view is
 * missing or of another type. unbind sets rv back to null and drops the fragment reference.
 */
package synelia.papeldeparede.vikkynsnorth.fragment;

import butterknife.internal.Utils;

import android.view.View;

import synelia.papeldeparede.vikkynsnorth.R;

import butterknife.Unbinder;

import com.jaltavio.autoplayvideos.AAH_CustomRecyclerView;

public class Img_Anim_Fragment_ViewBinding implements Unbinder {
    private Img_Anim_Fragment target;

    public Img_Anim_Fragment_ViewBinding(Img_Anim_Fragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.recy,
                "field 'rv'", AAH_CustomRecyclerView.class);
    }

    @Override
    public void unbind() {
        Img_Anim_Fragment target = this.target;
        this.target = null;
        target.rv = null;
    }
}
