package android.databinding;

import com.fennotia.memorialtallpro.constants.MyComponent;

/** App-generated in a data-binding build: the component holding the instance binding adapters. */
public interface DataBindingComponent {
    MyComponent getMyComponent();
}
