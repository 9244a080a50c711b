package androidx.databinding;

/** Generated per app by the databinding compiler (empty: the app has no instance binding adapters). */
public interface DataBindingComponent {
}
