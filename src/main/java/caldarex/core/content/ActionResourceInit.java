/*
 * Configures ActionResource under a class lock: it stores the Application, loads the domain from a
 * string resource, runs the caller's callback, then requires a non-empty domain and mapping name
 * before installing the finalizer timeout handler. initialized becomes true only when the
 * bootstrap check reports low performance.
 */
package caldarex.core.content;

import android.app.Application;
import android.util.Log;

import caldarex.core.R;
import caldarex.core.content.bootstrap.FinalizerTimeoutHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActionResourceInit {

  private static boolean initialized;

  public static boolean isInitialized() {
    return initialized;
  }

  public static synchronized void initActionRes(Application application, Function1<? super ActionResource, Unit> callback) {
    ActionResource ar = ActionResource.INSTANCE;
    ar.setApp(application);

    ActionResource.setDomain(application.getString(R.string.action_res_domain));

    // The callback runs after the resource domain is set, so it can override it, and its changes
    // are what the check below sees.
    if (callback != null) {
      callback.invoke(ar);
    }

    String domain = ar.getDomain();
    String mappingName = ActionResource.getMappingName();

    // Either empty value aborts with a RuntimeException before any handler is installed.
    if (domain.length() == 0 || mappingName.length() == 0) {
      throw new RuntimeException("请设置正确的domain和mappingName");
    } else {
      FinalizerTimeoutHandler.INSTANCE.installHandler();
      if (!caldarex.core.content.bootstrap.ActionResource.INSTANCE.isLowPerformance()) {
      } else {
        initialized = true;
      }

      if (ar.isDebug()) {
        Log.i("ActionResource", "use720Video = " + initialized);
      }
    }
  }
}
