package com.belvivik.kids.relationships.management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import com.ralrorio.baseproject.gui.activities.BaseActivity;
import com.ralrorio.baseproject.gui.activities.Welcome_pagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app in Robolectric as a user would: starts the launcher activity named in the manifest,
 * follows every activity the app starts (the one it leaves stops, a finished one is destroyed and
 * the one below comes back), taps views, types into fields and presses dialog buttons, idling the
 * main looper after each step.
 */
public class AppDriver {
    /**
     * Every activity opened, oldest first; destroyed ones stay in the list and top() skips them.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public static AppDriver launch() {
        AppDriver driver = new AppDriver();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The manifest's launcher intent, so a test starts where a tap on the app icon would.
        driver.open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
        return driver;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            // The intent must name a component; an implicit one makes getComponent() null and this
            // throws.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> top = top();
            if (top != null) {
                // The activity being left pauses and stops before the new one is set up.
                top.pause().stop();
            }
            // setup() takes the new activity through create, start, post-create and resume, and
            // makes it visible.
            activities.add(Robolectric.buildActivity(type, intent).setup());
            // The new activity may start or finish another as it comes up; settle follows that.
            settle();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private ActivityController<? extends Activity> top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Runs what is queued, starts what the app started and takes down what it finished. */
    public void settle() {
        // Idle first, so work the app posted, such as a start or a finish, has run before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            // One start per call: open() settles again, so a chain of starts is followed in turn,
            // and finished activities are taken down by the innermost call.
            open(next);
            return;
        }
        boolean destroyed = false;
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                // Steps down only from the states the activity reached, so a stopped one is not
                // paused again.
                Lifecycle.State state = ((ComponentActivity) activity).getLifecycle().getCurrentState();
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    controller.pause();
                }
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    controller.stop();
                }
                controller.destroy();
                destroyed = true;
            }
        }
        ActivityController<? extends Activity> top = top();
        // The activity below was stopped when the finished one opened over it; a restart and
        // resume bring it back, as returning to it does on a device.
        if (destroyed && top != null && top.get() instanceof BaseActivity
                && !((BaseActivity) top.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            top.restart().resume();
            // Runs what the restart and resume posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds the activity on screen anew, as a rotation does. */
    public void recreate() {
        // Needs an open activity; with none, top() is null.
        top().recreate();
        settle();
    }

    /** The activity on screen. */
    public BaseActivity current() {
        // Read from CustomApplication.instance, not from this driver's list.
        return CustomApplication.instance.currentActivity;
    }

    /** The page on screen; in the welcome pager, the one its pager shows. */
    public String page() {
        View content = current().findViewById(R.id.fragment_content);
        // The welcome pager's slot is a ViewPager; its page is the adapter item at the current
        // position.
        if (content instanceof ViewPager) {
            ViewPager pager = (ViewPager) content;
            return ((Welcome_pagerActivity.SectionsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).page.getName();
        }
        return current().getPage() == null ? null : current().getPage().getName();
    }

    public <T extends View> T view(int id) {
        Dialog dialog = dialog();
        // A view in the showing dialog wins over one with the same id in the activity.
        if (dialog != null && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        T view = current().findViewById(id);
        if (view == null) {
            // Fails with the id's name and the page instead of handing null back.
            throw new AssertionError("No view " + current().getResources().getResourceEntryName(id) + " on " + page());
        }
        return view;
    }

    public void tap(int id) {
        view(id).performClick();
        settle();
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        settle();
    }

    /** The dialog on top, when one is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as none once it is dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of one view in each row of a list, as the list shows them. */
    public List<String> rows(int listId, int textId) {
        RecyclerView list = view(listId);
        // Measuring and laying out at the list's own size makes the RecyclerView bind its rows;
        // rows off screen are not children and are left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the view viewId (the row itself when 0) in the row of a list whose view textId shows text. */
    public void tapRow(int listId, int textId, String text, int viewId) {
        // The first row with that text is taken.
        int row = rows(listId, textId).indexOf(text);
        if (row < 0) {
            throw new AssertionError("No row " + text);
        }
        View item = ((RecyclerView) view(listId)).getChildAt(row);
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        settle();
    }

    /** Picks an item of the main page's drawer. */
    public void drawer(int itemId) {
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // The menu action runs without the drawer being opened; settle then follows what it
        // started.
        settle();
    }

    /** The title and the message of the dialog on top. */
    public String dialogText() {
        TextView title = dialog().findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog().findViewById(android.R.id.message);
        // An empty title adds no prefix. Example: "Oops" and "Try again" give "Oops: Try again",
        // while an untitled dialog gives "Try again".
        boolean titled = title != null && title.getText().length() > 0;
        return (titled ? title.getText() + ": " : "") + (message == null ? "" : message.getText());
    }

    public String string(int id) {
        // Resolved by the activity on screen, so its configuration picks the string.
        return current().getString(id);
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    public void press(int button) {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(button).performClick();
        settle();
    }

    public void back() {
        // Runs the activity's back handling; a finish it causes is taken down by settle.
        current().onBackPressed();
        settle();
    }

    /** Draws the activity on screen into a PNG file. */
    public File screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        // Needs a laid-out decor view; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
