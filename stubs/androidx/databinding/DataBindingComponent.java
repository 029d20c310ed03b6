// Stand-in for the AndroidX data binding runtime's generated DataBindingComponent (no component-scoped binding adapters in this app).
package androidx.databinding;

public interface DataBindingComponent {
}
