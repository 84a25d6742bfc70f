package sports.physical.fitness.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.w0;

/**
 * One shared instance; invoke builds a new scope on every call, so each view's lazy holds its own.
 */
final class ScopeProvider extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
   public static final ScopeProvider INSTANCE = new ScopeProvider();

   public final CoroutineScope invoke() {
      return CoroutineScopeKt.CoroutineScope(w0.c());
   }

   ScopeProvider() {
      super(0);
   }
}
