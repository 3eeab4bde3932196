// Stand-in for the data binding library: the component that binding adapters come from; the
// app's bindings use none, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
