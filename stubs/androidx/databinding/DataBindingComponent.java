// Stands in for the data-binding runtime's DataBindingComponent (androidx.databinding; the runtime AAR is not served).
package androidx.databinding;

public interface DataBindingComponent {
}
