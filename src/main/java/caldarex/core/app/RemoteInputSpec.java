/*
 * Converts RemoteInputSpec values into platform RemoteInput objects, copying the result key,
 * label, choices, free-form flag and extras. The edit-choices setting is applied only on API 29
 * and later, because the builder method exists only there.
 */
package caldarex.core.app;

import android.app.RemoteInput;
import android.os.Build;
import android.os.Bundle;

import java.util.Set;

public final class RemoteInputSpec {
  static RemoteInput toRemoteInput(RemoteInputSpec spec) {
    RemoteInput.Builder builder = new RemoteInput.Builder(spec.getResultKey())
        .setLabel(spec.getLabel())
        .setChoices(spec.getChoices())
        .setAllowFreeFormInput(spec.getAllowFreeFormInput())
        .addExtras(spec.getExtras());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      builder.setEditChoicesBeforeSending(spec.getEditChoicesBeforeSending());
    }
    return builder.build();
  }

  /**
   * A null array maps to null, not to an empty array. Otherwise the output keeps the input's order
   * and length, and every element must be non-null.
   */
  static RemoteInput[] toRemoteInputs(RemoteInputSpec[] remoteInputSpecs) {
    if (remoteInputSpecs == null) {
      return null;
    }
    RemoteInput[] results = new RemoteInput[remoteInputSpecs.length];
    for (int i = 0; i < remoteInputSpecs.length; i++) {
      RemoteInputSpec remoteInputSpec = remoteInputSpecs[i];
      results[i] = toRemoteInput(remoteInputSpec);
    }
    return results;
  }

  public String getResultKey() {
    throw null;
  }

  public CharSequence getLabel() {
    throw null;
  }

  public CharSequence[] getChoices() {
    throw null;
  }

  public boolean getAllowFreeFormInput() {
    throw null;
  }

  public Bundle getExtras() {
    throw null;
  }

  public Set<String> getAllowedDataTypes() {
    throw null;
  }

  public int getEditChoicesBeforeSending() {
    throw null;
  }
}
