/*
 * Builds a bare Activity with the game-play layout and a FloatPanelManager over its id_root_view,
 * recording each handle bean the manager reports and each state its state listener receives. Tests
 * click the editor's own views and popup items, then check those recorded lists, the views left in
 * the root, and the static floatShown flag. Because floatShown is static, tearDown resets it
 * before the next test builds its editor.
 */
package com.calnelor.cloudgame.gameplay;

import static com.calnelor.cloudgame.gameplay.ControllersTest.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.input.ConfigBeanSelectListener;

/**
 * The gamepad-layout editor as the play screen builds it (FloatPanelManager over id_root_view,
 * the screen as the picker's listener): its top bar's add menu, the button picker, the combo-key
 * editor, and the save, reset and exit states.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelManagerTest {
    /**
     * The controller is kept so tearDown can take the activity down.
     */
    private ActivityController<Activity> screen;
    private FrameLayout root;
    private FloatPanelManager editor;
    /**
     * Handle beans passed to the listener, in the order they were picked.
     */
    private final List<HandleModel.HandleBaseBean> added = new ArrayList<>();
    /**
     * State values from the editor's state listener, in the order received.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        activity.setContentView(R.layout.activity_game_play);
        root = activity.findViewById(R.id.id_root_view);
        // Keyboard beans are dropped, since these tests add only pad items.
        editor = new FloatPanelManager(activity, root, new ConfigBeanSelectListener() {
            @Override
            public void onKeyboardBeanSelected(KeyBoardModel.KeyBoardBaseBean bean) {
            }

            @Override
            public void onHandleBeanSelected(HandleModel.HandleBaseBean bean) {
                added.add(bean);
            }
        });
        // showFloatView is called only after initViews and the state listener are set, and the
        // looper is idled so the shown views are in place before a test clicks them.
        editor.initViews();
        editor.setStateListener(states::add);
        editor.showFloatView();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // floatShown is static and outlives the activity, so it is reset here; the activity then
        // goes through pause, stop and destroy.
        FloatPanelManager.floatShown = false;
        screen.pause().stop().destroy();
    }

    /**
     * Opens the add menu from the top bar, clicks one of its items in the latest popup, and idles
     * the looper for whatever that item shows.
     */
    private void addMenu(int item) {
        root.findViewById(R.id.id_add_key).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePickerAddsPadButtonsAndElements() {
        // showFloatView raised the static flag.
        assertTrue(FloatPanelManager.floatShown);
        addMenu(R.id.id_add_keyboard);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker's root view holds the buttons, which are found by their labels.
        View panel = picker.findViewById(R.id.id_config_handle_add_tip).getRootView();
        findText(panel, "B").performClick();
        findText(panel, "D-pad").performClick();
        // Each click adds one bean at once: B as a key bean whose scan-code list and property list
        // each hold one entry, and the D-pad as a direction bean with the DIRECTION property.
        assertEquals(2, added.size());
        HandleModel.KeyBean b = (HandleModel.KeyBean) added.get(0);
        assertEquals("B", b.text);
        assertEquals(Arrays.asList(8192), b.scanCodeArray);
        assertArrayEquals(new String[]{"B"}, b.propertyArray);
        assertTrue(added.get(1) instanceof HandleModel.DirectionBean);
        assertArrayEquals(new String[]{HandleModel.DIRECTION}, added.get(1).propertyArray);
    }

    @Test
    public void aComboKeyPressesItsButtonsTogether() {
        addMenu(R.id.id_add_compose_keyboard);
        // The combo editor offers no D-pad.
        assertNull(findText(root, "D-pad"));
        // Picks fill the slots in order, so LT lands in the first.
        findText(root, "LT").performClick();
        findText(root, "A").performClick();
        assertEquals("LT", ((TextView) root.findViewById(R.id.id_compose_key_1)).getText().toString());
        // a tap on a slot takes its key out again
        root.findViewById(R.id.fl_compose_key_1).performClick();
        // Taking LT out of slot 1 moves A up into it, so the slots stay filled from the front.
        assertEquals("A", ((TextView) root.findViewById(R.id.id_compose_key_1)).getText().toString());
        // LT goes back into the second slot; the bean's text joins the slot labels with a plus in
        // slot order, giving A+LT, and its scan codes and properties keep that same order.
        findText(root, "LT").performClick();
        root.findViewById(R.id.id_confirm_add).performClick();

        assertEquals(1, added.size());
        HandleModel.KeyBean combo = (HandleModel.KeyBean) added.get(0);
        assertEquals("A+LT", combo.text);
        assertEquals(Arrays.asList(4096, 4369), combo.scanCodeArray);
        assertArrayEquals(new String[]{"A", "LT"}, combo.propertyArray);
        // Confirming removes the combo editor from the root, but the float panel stays up.
        assertNull(root.findViewById(R.id.id_confirm_add));
        assertTrue(FloatPanelManager.floatShown);
    }

    @Test
    public void saveResetAndExitGoToTheScreen() {
        // Save and reset each report one state, 1 and then 2, and neither closes the panel.
        root.findViewById(R.id.id_save).performClick();
        root.findViewById(R.id.id_reset).performClick();
        assertEquals(Arrays.asList(1, 2), states);
        assertTrue(FloatPanelManager.floatShown);

        // Closing asks first; here the negative button is the one that leaves, reporting 3,
        // clearing floatShown and removing the bar's views from the root.
        root.findViewById(R.id.id_close_config).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1, 2, 3), states);
        assertFalse(FloatPanelManager.floatShown);
        assertNull(root.findViewById(R.id.id_save));
    }
}
