/*
 * Supplies, as a single shared instance, the factory for GenderSelectView's lazy coroutine scope,
 * which is bound to the main dispatcher. Each call builds a new scope. The view creates its scope
 * on first use and cancels it when it is detached from the window.
 */
package sports.physical.fitness.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

final class ScopeProvider extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
   public static final ScopeProvider INSTANCE = new ScopeProvider();

   public final CoroutineScope invoke() {
      return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
   }

   ScopeProvider() {
      super(0);
   }
}
