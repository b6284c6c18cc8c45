// Replacement for the one member of the support library's ViewCompat that the process button
// calls (support-v4 21.0.3 is not served): it hands on to the platform's own View method.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
