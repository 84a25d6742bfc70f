package sports.physical.fitness.frag;

import android.content.DialogInterface;

/**
 * Dialog click listener whose onClick is empty, shared through one static instance and used for
 * the logout dialog's Cancel button.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final  NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which) {
    }
}
