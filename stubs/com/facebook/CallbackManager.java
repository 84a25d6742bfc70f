// Stand-in for the Facebook Login SDK: routes activity results to Facebook callbacks. The local login
// answers at once, so no result is ever pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
