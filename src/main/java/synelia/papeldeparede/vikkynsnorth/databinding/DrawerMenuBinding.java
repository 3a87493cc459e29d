/*
 * Binds the views of the drawer menu layout for the MenuBinding base class, with no variables or
 * expressions. A static table gives each view id a slot in the binding array. Slot 0 is the root
 * ScrollView. The constructor passes the slots to the superclass in its field order. A dirty flag
 * only tracks whether the one-time, empty binding pass has run.
 */
package synelia.papeldeparede.vikkynsnorth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import synelia.papeldeparede.vikkynsnorth.R;

public class DrawerMenuBinding extends MenuBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps 25 view ids to slots 1 to 25: a row, icon and text for each of eight menu entries,
        // then the list view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lil_live, 1);
        sViewsWithIds.put(R.id.icon_live, 2);
        sViewsWithIds.put(R.id.text_live, 3);
        sViewsWithIds.put(R.id.lil_downloads, 4);
        sViewsWithIds.put(R.id.icon_downloads, 5);
        sViewsWithIds.put(R.id.text_downloads, 6);
        sViewsWithIds.put(R.id.lil_history, 7);
        sViewsWithIds.put(R.id.icon_history, 8);
        sViewsWithIds.put(R.id.text_history, 9);
        sViewsWithIds.put(R.id.lil_settings, 10);
        sViewsWithIds.put(R.id.icon_settings, 11);
        sViewsWithIds.put(R.id.text_settings, 12);
        sViewsWithIds.put(R.id.lil_rateus, 13);
        sViewsWithIds.put(R.id.icon_rateus, 14);
        sViewsWithIds.put(R.id.text_rateus, 15);
        sViewsWithIds.put(R.id.lil_shareus, 16);
        sViewsWithIds.put(R.id.icon_shareus, 17);
        sViewsWithIds.put(R.id.text_shareus, 18);
        sViewsWithIds.put(R.id.lil_logout, 19);
        sViewsWithIds.put(R.id.icon_logout, 20);
        sViewsWithIds.put(R.id.text_logout, 21);
        sViewsWithIds.put(R.id.lil_license, 22);
        sViewsWithIds.put(R.id.icon_license, 23);
        sViewsWithIds.put(R.id.text_license, 24);
        sViewsWithIds.put(android.R.id.list, 25);
    }

    /**
     * -1 before initialization, 1 after initialize or invalidateAll, and 0 once executeBindings
     * runs; any non-zero value counts as pending.
     */
    private long mDirtyFlags = -1;

    public DrawerMenuBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for 26 slots, one for the root plus the 25 mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    /**
     * The superclass takes the views grouped by type, not in slot order: icons, then rows, then
     * the list, then texts, then the root ScrollView.
     */
    private DrawerMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ListView) bindings[25]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ScrollView) bindings[0]
            );
        // Clears the layout tag on the root before setRootTag tags it with this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        initialize();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Marks the binding dirty and schedules a pass, so hasPendingBindings is true until it runs.
     */
    public void initialize() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
