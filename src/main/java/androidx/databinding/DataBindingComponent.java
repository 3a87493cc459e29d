package androidx.databinding;

/**
 * The component type the data-binding runtime names; the app binds no adapters, so it is empty.
 */
public interface DataBindingComponent {
}
