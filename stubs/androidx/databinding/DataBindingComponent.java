// Replacement for the data-binding runtime, written for this project: binds hand-written binding classes.
package androidx.databinding;

public interface DataBindingComponent {
}
