/*
 * Robolectric tests that open the play screen through the PlayScreen base and drive the controller
 * UI the way a user would: they click views, pick popup and dialog items, and dispatch
 * MotionEvents. They then check the player's input log, the views under the keyboard root, and the
 * files in the back end's store. Two tests build a layout in an editor, save it under a name,
 * destroy the activity, and start a new session whose cloud-PC info names the saved file. They
 * then compare the reloaded views with what was saved. Editor state lives in static flags, so it
 * is reset after every test.
 */
package com.calnelor.cloudgame.gameplay;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.cloudgame.widget.GameKeyBoardTextView;
import com.calnelor.cloudgame.widget.HalfScreenRockerView;
import com.calnelor.cloudgame.widget.MouseScrollView;
import com.calnelor.cloudgame.widget.RockerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The controllers through the play screen: the on-screen keyboard, the keyboard-layout editor,
 * the gamepad editor and the controller library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class ControllersTest extends PlayScreen {

    /**
     * Runs after each test, whether it passed or failed. The panel flags are static and read by
     * the views on every touch (RockerView checks panelShown), so a test stopped inside an editor
     * would otherwise leave the next test's keys in edit mode. Only files whose names start with
     * "My " are removed, which covers every name these tests save under.
     */
    @After
    public void editorsClosed() {
        KeyBoardPanelManager.panelShown = false;
        FloatPanelManager.floatShown = false;
        FloatPanelManager.panelLocked = false;
        backEnd.store.files.values().removeIf(f -> f.get("name").getAsString().startsWith("My "));
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the given one exactly and
     * case-sensitively. It returns the first match, or null when there is none. It serves both
     * keys and dialog items, so a label that appears twice yields the earlier one.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Looks only at direct children and uses isInstance, so subclasses of the type are counted
     * too.
     */
    static <T extends View> List<T> children(ViewGroup group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) found.add(type.cast(group.getChildAt(i)));
        }
        return found;
    }

    /**
     * A single-pointer event at view-local x and y, with down time and event time both set to now.
     * It goes through dispatchTouchEvent, so touch listeners and onTouchEvent both see it.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void popupItem(int id) {
        // Taken from the latest popup window the app opened; idle(0) follows the click before the
        // next step.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(0);
    }

    View keyboardBar(int id) {
        // Looks inside the editor bar's own content view, not the activity's views.
        return screen.keyboardHelper.keyBoardView.getContentView().findViewById(id);
    }

    /** The editor's add menu, then the picker's item. */
    void add(int menuItem, int pickerItem) {
        // Three steps: the bar's add button, an item of the popup menu it opens, then an item of
        // the dialog that item shows. The idle(100) follows the last pick.
        keyboardBar(R.id.id_add_key).performClick();
        popupItem(menuItem);
        shownDialog().findViewById(pickerItem).performClick();
        idle(100);
    }

    ViewGroup keys() {
        return screen.findViewById(R.id.id_keyboard_root);
    }

    @Test
    public void theOnScreenKeyboardSendsKeysToTheCloudPc() {
        start();
        click(R.id.layout_keyboard);
        View a = screen.keyboardPanel.findKeyView("a");
        // A press and release at (1, 1) inside the key. The last two log entries must be its down
        // and then its up, with the same code.
        touch(a, MotionEvent.ACTION_DOWN, 1, 1);
        touch(a, MotionEvent.ACTION_UP, 1, 1);
        List<String> log = player().getInputLog();
        assertEquals(Arrays.asList("sendKeyboardEvent(4, true)", "sendKeyboardEvent(4, false)"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void aKeyboardLayoutIsBuiltSavedAndLoadedBack() throws Exception {
        start();
        idle(1000);
        click(R.id.layout_key_handle);
        // The create-key item opens the keyboard editor, which sets the static panelShown flag.
        popupItem(R.id.tv_create_key);
        assertTrue(KeyBoardPanelManager.panelShown);

        keyboardBar(R.id.id_add_key).performClick();
        popupItem(R.id.id_add_keyboard);
        // The key is picked by its label from the add dialog's decor view, not by an id.
        findText(shownDialog().getWindow().getDecorView(), "Q").performClick();
        idle(100);
        // Q and the left mouse button both become GameKeyBoardTextView, hence the count of 2
        // below. The up-down add becomes the one MouseScrollView.
        add(R.id.id_add_mouse, R.id.id_left_mouse);
        add(R.id.id_add_mouse, R.id.id_up_down);
        add(R.id.id_add_rocker, R.id.id_keyboard_rocker);
        add(R.id.id_half_screen_joystick, R.id.iv_rocker);
        assertEquals(2, children(keys(), GameKeyBoardTextView.class).size());
        assertEquals(1, children(keys(), MouseScrollView.class).size());
        assertEquals(1, children(keys(), RockerView.class).size());
        assertEquals(1, children(keys(), HalfScreenRockerView.class).size());

        // Q is dragged 150 px right and 60 px down
        View q = findText(keys(), "Q");
        int left = q.getLeft(), top = q.getTop();
        // Down at (5, 5) and move to (155, 65), both in the key's own coordinates. The key has not
        // moved before the MOVE, so the finger travels (150, 60).
        touch(q, MotionEvent.ACTION_DOWN, 5, 5);
        touch(q, MotionEvent.ACTION_MOVE, 155, 65);
        touch(q, MotionEvent.ACTION_UP, 155, 65);
        idle(100);
        assertEquals(left + 150, q.getLeft());
        assertEquals(top + 60, q.getTop());

        keyboardBar(R.id.id_change_alpha).performClick();
        SeekBar alpha = shownDialog().findViewById(R.id.id_seekbar);
        alpha.setProgress(60);
        // setProgress reports only onProgressChanged, so the end of a drag is sent by hand.
        // Progress 60 gives an alpha of 0.4, which is 1 - 60/100.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(0.4f, q.getAlpha(), 0.001f);
        shownDialog().dismiss();

        keyboardBar(R.id.id_save).performClick();
        Dialog name = shownDialog();
        // no name: the toast, and the dialog stays open
        ((EditText) name.findViewById(R.id.id_input_keyboard_name)).setText(" ");
        name.findViewById(R.id.id_save).performClick();
        assertEquals(screen.getString(R.string.edit_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.id_input_keyboard_name)).setText("My keys");
        name.findViewById(R.id.id_save).performClick();
        // Saving finishes asynchronously, so the main looper runs until the store holds a file
        // with this name and verify_status 1.
        runMainLooperUntil(() -> backEnd.store.files.values().stream().anyMatch(f -> f.get("name").getAsString().equals("My keys")
                && f.get("verify_status").getAsInt() == 1));
        JsonObject file = backEnd.store.files.values().stream().filter(f -> f.get("name").getAsString().equals("My keys")).findFirst().get();
        int id = file.get("file_id").getAsInt();
        // Read after saving; these are the values the reload must reproduce.
        int qLeft = q.getLeft(), qTop = q.getTop();

        // the next session on a cloud PC set to this layout shows it as it was saved
        controller.pause().stop().destroy();
        // The layout's file id and type are spliced in before the closing brace. replace acts on
        // every brace, so the info JSON must contain just one. Type 0 is used here and 1 in the
        // gamepad test.
        String info = cloudPc("udp", "1").replace("}", ",\"keyboard\":" + id + ",\"keyboardType\":0}");
        start(com.calnelor.cloudgame.bean.GamePlayConfigBean.create(info, true, 1, 0, 1, false, 0, false));
        // The keys appear some time after start, so the test waits until Q is found.
        runMainLooperUntil(() -> findText(keys(), "Q") != null);
        idle(100);
        View loaded = findText(keys(), "Q");
        // positions are kept in design units: a pixel may be lost to rounding
        assertEquals(qLeft, loaded.getLeft(), 2);
        assertEquals(qTop, loaded.getTop(), 2);
        // The rocker, half-screen rocker and scroll view each come back once, as before saving.
        assertEquals(1, children(keys(), RockerView.class).size());
        assertEquals(1, children(keys(), HalfScreenRockerView.class).size());
        assertEquals(1, children(keys(), MouseScrollView.class).size());

        // a held key repeats one second after its last press, not after the one before
        touch(loaded, MotionEvent.ACTION_DOWN, 1, 1);
        touch(loaded, MotionEvent.ACTION_UP, 1, 1);
        idle(500);
        // The second press is at 500 ms and the hold lasts to 1020 ms.
        touch(loaded, MotionEvent.ACTION_DOWN, 1, 1);
        idle(520);
        // Two downs, one per press. A timer counted from the first press would have been due at
        // 1000 ms and added a third by 1020.
        assertEquals(2, Collections.frequency(player().getInputLog(), "sendKeyboardEvent(20, true)"));
        idle(500);
        // By 1520 ms a second has passed since the second press (due at 1500), so repeats appear.
        assertTrue(Collections.frequency(player().getInputLog(), "sendKeyboardEvent(20, true)") > 2);
        touch(loaded, MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void theKeyboardEditorResetsAndExitsToTheLibrary() {
        start();
        idle(1000);
        click(R.id.layout_key_handle);
        popupItem(R.id.tv_create_key);
        add(R.id.id_add_mouse, R.id.id_left_mouse);
        assertEquals(1, children(keys(), GameKeyBoardTextView.class).size());
        // Reset removes the added key but leaves the editor open.
        keyboardBar(R.id.id_reset).performClick();
        assertEquals(0, children(keys(), GameKeyBoardTextView.class).size());
        assertTrue(KeyBoardPanelManager.panelShown);

        // Closing asks for confirmation. After the dialog's negative button, the editor flag is
        // off and the controller library's use view is on screen.
        keyboardBar(R.id.id_close_config).performClick();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(KeyBoardPanelManager.panelShown);
        assertNotNull(screen.findViewById(R.id.id_use_controller));
    }

    View floatBar(int id) {
        // Searched from the gamepad editor's floating bar root, not from the activity.
        return screen.handleHelper.floatController.getRootView().findViewById(id);
    }

    void pickHandle(String name) {
        // The picker dialog is closed after each pick, so the next pick opens from the bar again.
        floatBar(R.id.id_add_key).performClick();
        popupItem(R.id.id_add_keyboard);
        findText(shownDialog().getWindow().getDecorView(), name).performClick();
        idle(100);
        shownDialog().dismiss();
    }

    @Test
    public void aGamepadLayoutIsBuiltEditedSavedAndLoadedBack() throws Exception {
        start();
        idle(1000);
        click(R.id.layout_key_handle);
        // The create-handle item opens the gamepad editor, which sets the static floatShown flag.
        popupItem(R.id.tv_create_handle);
        assertTrue(FloatPanelManager.floatShown);
        // The two sticks become AnalogStick views and the D-pad a DirectionHandleView. A and B are
        // labelled buttons found by their text.
        for (String name : new String[]{"L stick", "R stick", "D-pad", "A", "B"}) pickHandle(name);
        assertEquals(2, children(keys(), com.calnelor.cloudgame.widget.handlerocker.AnalogStick.class).size());
        assertEquals(1, children(keys(), app.config.input.DirectionHandleView.class).size());

        // A moves; B is deleted from its edit dialog
        View a = findText(keys(), "A");
        int left = a.getLeft();
        touch(a, MotionEvent.ACTION_DOWN, 5, 5);
        touch(a, MotionEvent.ACTION_MOVE, 105, 5);
        touch(a, MotionEvent.ACTION_UP, 105, 5);
        idle(100);
        assertEquals(left + 100, a.getLeft());
        View b = findText(keys(), "B");
        // Down and up at the same point count as a tap, which opens B's edit dialog.
        touch(b, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b, MotionEvent.ACTION_UP, 5, 5);
        shownDialog().findViewById(R.id.id_delete_keyboard).performClick();
        assertEquals(null, findText(keys(), "B"));

        // a combo key of X and Y
        floatBar(R.id.id_add_key).performClick();
        popupItem(R.id.id_add_compose_keyboard);
        // The combo picker is found as the parent of its tip view. X and Y are picked in turn, and
        // confirm adds one key labelled with both.
        ViewGroup picker = (ViewGroup) screen.findViewById(R.id.id_config_compose_tip).getParent();
        findText(picker, "X").performClick();
        findText(picker, "Y").performClick();
        screen.findViewById(R.id.id_confirm_add).performClick();
        idle(100);
        assertNotNull(findText(keys(), "X+Y"));

        floatBar(R.id.id_save).performClick();
        Dialog name = shownDialog();
        ((EditText) name.findViewById(R.id.id_input_keyboard_name)).setText("My pad");
        // Saved through the save-new button of the name dialog; the test then waits until the
        // store holds the file.
        name.findViewById(R.id.id_save_new).performClick();
        runMainLooperUntil(() -> backEnd.store.files.values().stream().anyMatch(f -> f.get("name").getAsString().equals("My pad")));
        int id = backEnd.store.files.values().stream().filter(f -> f.get("name").getAsString().equals("My pad"))
                .findFirst().get().get("file_id").getAsInt();

        controller.pause().stop().destroy();
        String info = cloudPc("udp", "1").replace("}", ",\"keyboard\":" + id + ",\"keyboardType\":1}");
        start(com.calnelor.cloudgame.bean.GamePlayConfigBean.create(info, true, 1, 0, 1, false, 0, false));
        runMainLooperUntil(() -> findText(keys(), "X+Y") != null);
        idle(100);
        // A keeps its dragged place within 2 px, B stays deleted, and the handle counts match
        // those before saving.
        assertEquals(left + 100, findText(keys(), "A").getLeft(), 2);
        assertEquals(null, findText(keys(), "B"));
        assertEquals(2, children(keys(), com.calnelor.cloudgame.widget.handlerocker.AnalogStick.class).size());
        assertEquals(1, children(keys(), app.config.input.DirectionHandleView.class).size());
    }
}
