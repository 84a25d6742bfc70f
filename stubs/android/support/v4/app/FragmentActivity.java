// Stands in for the old support library's FragmentActivity, which Glide 3.7.0's RequestManagerRetriever names in
// its signatures and instanceof checks; no activity of this app is one, so Glide takes its android.app path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
