/*
 * Checks two dialog types against a Robolectric activity. FullScreenDialog is built through its
 * Builder, then shown and cancelled. Cancel starts an exit animation, so the dialog keeps showing
 * until the main looper has run past it. SdkDialog instances are tracked once shown, so the static
 * dismissAll closes every one still open. An owner activity that is finishing makes show do
 * nothing.
 */
package cn.uc.gamesdk.lib.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Advances the paused main looper by one second, long enough for the exit animation to finish
     * and the dialog to close; without this step isShowing would still be true.
     */
    private void animationsEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fullScreenDialogDimsAndAnimatesOut() {
        TextView content = new TextView(activity);
        FullScreenDialog dialog = new FullScreenDialog.Builder(activity).setView(content)
                .setBackgroundDim(true).setGravity(Gravity.BOTTOM).create();
        dialog.show();
        // The gravity given to the builder ends up on the content view's FrameLayout params, which
        // is how the content sits at the bottom.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity);
        // The content's parent holds the dim layer as child 0, and that layer's background is the
        // configured dim color 0x99000000.
        assertEquals(0x99000000, ((ColorDrawable) ((ViewGroup) content.getParent()).getChildAt(0).getBackground()).getColor());
        assertNotNull(content.getAnimation());
        dialog.cancel();
        // Cancel has only started the exit animation at this point, so the dialog still reports
        // that it is showing.
        assertTrue(dialog.isShowing());
        animationsEnd();
        assertFalse(dialog.isShowing());

        // Without a content view the dialog still builds and closes.
        FullScreenDialog empty = new FullScreenDialog.Builder(activity).create();
        empty.show();
        empty.cancel();
        animationsEnd();
        assertFalse(empty.isShowing());
    }

    @Test
    public void sdkDialogsAreTrackedUntilDismissAll() {
        SdkDialog first = new SdkDialog(activity);
        SdkDialog second = new SdkDialog(activity);
        first.show();
        second.show();
        assertTrue(first.isShowing() && second.isShowing());
        SdkDialog.dismissAll();
        assertFalse(first.isShowing() || second.isShowing());

        // An owner that is finishing shows nothing.
        Activity ending = Robolectric.buildActivity(Activity.class).setup().get();
        ending.finish();
        SdkDialog late = new SdkDialog(ending);
        late.show();
        assertFalse(late.isShowing());
    }
}
