/*
 * Stand-in for androidx.viewbinding (no registry serves it): the interface that the generated
 * binding classes in com.mellatix.cloudprinter.databinding implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The root view of the bound layout. */
    @NonNull
    View getRoot();
}
