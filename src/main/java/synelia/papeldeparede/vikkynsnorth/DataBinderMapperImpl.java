/*
 * Maps layout resource ids to generated binding classes for the data binding library. The static
 * table registers only fragment_menu, under internal key 1. getDataBinder looks up that key,
 * checks the root view's tag and builds a DrawerMenuBinding when the tag is
 * "layout/fragment_menu_0". getLayoutId does the reverse lookup from tag to layout.
 * collectDependencies hands the library's base adapter mapper to the framework, so bindings from
 * that mapper are found too.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import synelia.papeldeparede.vikkynsnorth.databinding.DrawerMenuBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout resource id to internal key. SparseIntArray.get returns 0 for an id it does not
     * hold, and the lookups below treat that 0 as "not this mapper's layout".
     */
    private static final SparseIntArray layoutIds;

    static {
        layoutIds = new SparseIntArray(1);
        layoutIds.put(R.layout.fragment_menu, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int id = layoutIds.get(layoutId);
        // An unregistered layout yields 0 here, so the method returns null and leaves the layout
        // to the other mappers.
        if (id > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (id != 1) {
                return null;
            }
            if ("layout/fragment_menu_0".equals(tag)) {
                return new DrawerMenuBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null is returned for empty input, an unregistered layout or a tagged first view; only a
        // registered layout whose first root has no tag throws.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // The root tag names the layout, as getDataBinder reads it.
        return "layout/fragment_menu_0".equals(tag) ? R.layout.fragment_menu : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The layout has no variables; id 0 stands for all of them.
        return localId == 0 ? "_all" : null;
    }
}
