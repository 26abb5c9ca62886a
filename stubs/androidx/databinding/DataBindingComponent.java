/*
 * Stand-in for the interface that Android's data-binding compiler generates into each app (it is in
 * no library, and the compiler does not run here). With no binding adapters of instance methods, the
 * compiler's own is this empty interface.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
