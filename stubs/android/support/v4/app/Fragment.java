// Stands in for the old support library's Fragment, which Glide 3.7.0's RequestManagerRetriever names in its
// signatures and instanceof checks; nothing in this app is one.
package android.support.v4.app;

public class Fragment {
}
