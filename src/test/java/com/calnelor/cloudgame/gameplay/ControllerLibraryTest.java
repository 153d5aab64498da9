/*
 * Seeds controller layouts into the fake back end's store, signs a user in through the stored
 * token, and drives the library panel's three list fragments until the server state and the lists
 * agree. The store is shared between tests, so every layout a test adds is tracked in added and
 * removed afterwards, together with this user's likes, collections and bindings, all keyed by the
 * user id and a colon. Lists are read through RecyclerView adapters after a forced layout, and
 * every server round trip is waited on with runMainLooperUntil instead of a fixed idle.
 */
package com.calnelor.cloudgame.gameplay;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static com.calnelor.cloudgame.gameplay.ControllersTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.refresh.TwinklingRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import util.PreferenceUtils;

/**
 * The controller library (floating ball, key/handle menu, configure): the recommended, mine and
 * collected lists from the server, search, like, collect, rename, delete, bind to the game, upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class ControllerLibraryTest extends PlayScreen {
    /**
     * The token the back end maps to an account; that account's id scopes every store key this
     * test writes.
     */
    static final String USER = "library-user-token";

    private int uid;
    /**
     * File ids this test put into the store, in creation order; the count also picks the next id.
     */
    private final List<Integer> added = new ArrayList<>();

    @Before
    public void signedIn() {
        // Stored before any test body runs, so the screen opened by start() finds the user signed
        // in; the uid comes from the back end's own account for that token.
        PreferenceUtils.putString(app, "user_flutter_token", USER);
        uid = backEnd.account(USER).get("id").getAsInt();
    }

    @After
    public void layoutsRemoved() {
        // Removes only this test's files and this user's rows, leaving the rest of the shared
        // store alone; the colon after the uid keeps user 1 from matching the keys of user 12.
        for (int id : added) backEnd.store.files.remove(id);
        backEnd.store.likes.removeIf(k -> k.startsWith(uid + ":"));
        backEnd.store.collections.removeIf(k -> k.startsWith(uid + ":"));
        backEnd.store.bindings.keySet().removeIf(k -> k.startsWith(uid + ":"));
    }

    /** A layout on the server: official (type 0, by nobody) or the user's own. */
    int layout(String name, boolean mine) {
        // Ids start at 1000 plus the number added so far plus one, and step by 100 past ids
        // already taken: the first layout is 1001, or 1101 if 1001 is in use.
        int id = 1000 + added.size() + 1;
        while (backEnd.store.files.containsKey(id)) id += 100;
        JsonObject file = new JsonObject();
        file.addProperty("file_id", id);
        // Official layouts carry uid 0 and type 0, and the user's carry the uid and type 1; both
        // start unverified, with no likes or uses and an empty setting object.
        file.addProperty("file_type", 0);
        file.addProperty("file_uid", mine ? uid : 0);
        file.addProperty("author", mine ? "me" : "official");
        file.addProperty("type", mine ? 1 : 0);
        file.addProperty("verify_status", 0);
        file.addProperty("thumb_up_num", 0);
        file.addProperty("used_num", 0);
        file.addProperty("name", name);
        file.add("setting", new JsonObject());
        backEnd.store.files.put(id, file);
        added.add(id);
        return id;
    }

    void openLibrary() {
        // The configure entry in the key/handle popup opens the library, and 100 ms of idle time
        // lets it show.
        click(R.id.layout_key_handle);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_config_keyboard_text).performClick();
        idle(100);
    }

    /**
     * Prefers the view with id recyclerView in the page and falls back to the first RecyclerView
     * found depth first; the page must already have its view.
     */
    RecyclerView list(MyControllerFragment page) {
        return page.getView().findViewById(R.id.recyclerView) != null ? page.getView().findViewById(R.id.recyclerView)
                : (RecyclerView) find(page.getView(), RecyclerView.class);
    }

    /**
     * Depth-first search that returns the first view that is an instance of type, the root
     * included, or null.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        // The instanceof check sits in the loop condition, so a view that is not a group is never
        // searched further.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns -1 when there is no list or no adapter, so a wait for a count of 0 cannot pass
     * before the adapter exists.
     */
    int count(MyControllerFragment page) {
        RecyclerView list = list(page);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * An unlaid RecyclerView has no child views, so the list is measured and laid out large enough
     * for its rows before the name is searched; the found text then climbs to the list's direct
     * child, the row, or stays null when no row shows that name.
     */
    View item(MyControllerFragment page, String name) {
        RecyclerView list = list(page);
        list.measure(0, 0);
        list.layout(0, 0, 1600, 4000);
        View text = findText(list, name);
        while (text != null && text.getParent() != list) text = (View) text.getParent();
        return text;
    }

    @Test
    public void theListsPageFromTheServerAndCanBeSearched() throws Exception {
        // There are 51 official layouts and 1 of the user's: the first page stops at 50, and
        // load-more brings the 51st; each poll of the second wait also idles 50 ms so that delayed
        // work can run.
        for (int i = 1; i <= 51; i++) layout("Official " + i, false);
        layout("Mine 1", true);
        start();
        openLibrary();
        ConfigPCController library = screen.pcConfigController;
        runMainLooperUntil(() -> count(library.recommendFragment) == 50);
        ((TwinklingRefreshLayout) find(library.recommendFragment.getView(), TwinklingRefreshLayout.class)).autoLoadMore();
        runMainLooperUntil(() -> { idle(50); return count(library.recommendFragment) == 51; });

        library.searchText.setText("Official 5");
        // Setting the text alone is not a search; the IME search action sends it.
        library.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runMainLooperUntil(() -> count(library.recommendFragment) == 3);   // 5, 50, 51

        // The mine page lists only the user's one layout, and the collected page is empty because
        // nothing has been collected yet.
        screen.findViewById(R.id.id_key_wrap_mine).performClick();
        runMainLooperUntil(() -> count(library.mineFragment) == 1);
        screen.findViewById(R.id.id_key_wrap_collection).performClick();
        runMainLooperUntil(() -> count(library.collectionFragment) == 0);
    }

    /**
     * Clicks the row and gives its handling 100 ms.
     */
    void select(MyControllerFragment page, String name) {
        item(page, name).performClick();
        idle(100);
    }

    /**
     * Clicks an item in the latest popup window, such as the menu opened by a row's more button.
     */
    void popupItem(int id) {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void layoutsAreLikedCollectedRenamedUploadedBoundAndDeleted() throws Exception {
        int official = layout("Racing pad", false);
        int mine = layout("My layout", true);
        // The cloud PC is given "12", which the binding key later joins to the uid.
        start(com.calnelor.cloudgame.bean.GamePlayConfigBean.create(cloudPc("udp", "12"), true, 1, 0, 1, false, 0, false));
        openLibrary();
        ConfigPCController library = screen.pcConfigController;
        // Waits until the recommended list has bound a row for the official layout.
        runMainLooperUntil(() -> item(library.recommendFragment, "Racing pad") != null);

        select(library.recommendFragment, "Racing pad");
        item(library.recommendFragment, "Racing pad").findViewById(R.id.id_key_thumb).performClick();
        runMainLooperUntil(() -> backEnd.store.files.get(official).get("thumb_up_num").getAsInt() == 1
                && "点赞成功".equals(ShadowToast.getTextOfLatestToast()));   // its toast shown before the next one
        item(library.recommendFragment, "Racing pad").findViewById(R.id.id_key_collection).performClick();
        // Collecting writes uid:fileId into the store's collections.
        runMainLooperUntil(() -> backEnd.store.collections.contains(uid + ":" + official));
        runMainLooperUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Binding asks for confirmation, then the server keeps the official file under uid:12 and
        // the screen marks its controller as bound.
        screen.findViewById(R.id.layout_bind).performClick();
        shownDialog().findViewById(R.id.tv_sure).performClick();
        runMainLooperUntil(() -> backEnd.store.bindings.containsKey(uid + ":12")
                && backEnd.store.bindings.get(uid + ":12").get("file_id").getAsInt() == official);
        runMainLooperUntil(() -> screen.controllerBound);

        // opened again, the collected list shows it
        screen.findViewById(R.id.id_close).performClick();
        // Closing and reopening reloads the lists, so the collected page now shows the one
        // collected layout.
        openLibrary();
        screen.findViewById(R.id.id_key_wrap_collection).performClick();
        runMainLooperUntil(() -> count(library.collectionFragment) == 1);

        screen.findViewById(R.id.id_key_wrap_mine).performClick();
        screen.findViewById(R.id.id_key_wrap_mine).performClick();
        runMainLooperUntil(() -> item(library.mineFragment, "My layout") != null);
        select(library.mineFragment, "My layout");
        // Rename is reached through the row's more button and its popup.
        item(library.mineFragment, "My layout").findViewById(R.id.id_more).performClick();
        popupItem(R.id.id_reset_name);
        Dialog rename = shownDialog();
        ((EditText) rename.findViewById(R.id.id_input_keyboard_name)).setText("  ");
        // A blank name is refused on the phone with a toast and the dialog stays open; the next,
        // non-blank name is sent to the server.
        rename.findViewById(R.id.id_save).performClick();
        assertEquals(screen.getString(R.string.edit_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.id_input_keyboard_name)).setText("Renamed");
        rename.findViewById(R.id.id_save).performClick();
        runMainLooperUntil(() -> backEnd.store.files.get(mine).get("name").getAsString().equals("Renamed")
                && "更新名称成功".equals(ShadowToast.getTextOfLatestToast()));

        // Upload is confirmed in a dialog, and the server then marks the file with verify_status
        // 1.
        screen.findViewById(R.id.id_key_upload).performClick();
        shownDialog().findViewById(R.id.id_save).performClick();
        runMainLooperUntil(() -> backEnd.store.files.get(mine).get("verify_status").getAsInt() == 1
                && "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The row is looked up by its new name; delete asks in an AlertDialog, and its positive
        // button removes the file from the store.
        item(library.mineFragment, "Renamed").findViewById(R.id.id_more).performClick();
        popupItem(R.id.id_delete);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMainLooperUntil(() -> !backEnd.store.files.containsKey(mine));
        runMainLooperUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
