package androidx.databinding;

/**
 * The mapper the data-binding runtime loads by this name: it adds the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new synelia.papeldeparede.vikkynsnorth.DataBinderMapperImpl());
    }
}
