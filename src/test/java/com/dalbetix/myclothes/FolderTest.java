/*
 * Drives the folder screens of the running app through taps on real views under Robolectric, then
 * checks both what the views show and what FolderManager and ClothesManager hold. Each test starts
 * a fresh app with StartAppTest.start and builds folders through the same add-folder window a user
 * fills in. Clothes go straight into ClothesManager's list, after which the clothes tab must be
 * told to reload with changeData. The TestUi helpers find the top window, list cells and the
 * latest dialog, and each action runs the main looper so the checks see its effects.
 */
package com.dalbetix.myclothes;

import static com.dalbetix.myclothes.TestUi.answer;
import static com.dalbetix.myclothes.TestUi.cell;
import static com.dalbetix.myclothes.TestUi.dialog;
import static com.dalbetix.myclothes.TestUi.longPress;
import static com.dalbetix.myclothes.TestUi.tab;
import static com.dalbetix.myclothes.TestUi.tap;
import static com.dalbetix.myclothes.TestUi.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.window.inWindow.ClothesListWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by each test from StartAppTest.start and used to read string resources and as the target
     * of back presses.
     */
    private MainActivity main;

    /**
     * Reads the text of the TextView with the given id under view; a missing id or a view of
     * another type fails the test with an exception, not an assertion.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The last cell of the clothes tab is the add-folder entry, and tapping it opens the edit
     * window on top. Nothing is checked here, so when a title is refused the edit window stays on
     * top and the caller sees only the toast.
     */
    private void makeFolder(String title, String subtitle) {
        RecyclerView tab = tab("ClothesWindow");
        tap(cell(tab, tab.getAdapter().getItemCount() - 1).findViewById(R.id.clothes_folder_add_layout));
        ((EditText) top().findViewById(R.id.folder_title_edittext)).setText(title);
        ((EditText) top().findViewById(R.id.folder_subtitle_edittext)).setText(subtitle);
        tap(top(), R.id.title_done_button);
    }

    /**
     * Makes a 20x30 piece whose path is a new empty temp file and appends it to ClothesManager's
     * list directly, skipping the UI. The list keeps call order, so the first piece added is at
     * index 0.
     */
    private ClothesItem piece(String folder, String type) throws Exception {
        ClothesItem item = new ClothesItem(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888),
                temp.newFile().getPath(), folder, type, false);
        ClothesManager.getInstance().getClothesList().add(item);
        return item;
    }

    /**
     * Starts with the folders Summer (two pieces, TOP then SHOES) and Winter, and opens Summer.
     */
    private ClothesListWindow openSummer() throws Exception {
        main = StartAppTest.start();
        makeFolder("Summer", "beach");
        makeFolder("Winter", "");
        piece("Summer", "TOP");
        piece("Summer", "SHOES");
        // Needed because piece() went round the UI; without it the clothes tab keeps the data it
        // bound before the pieces were added.
        GuiManager.getInstance().findWindow("ClothesWindow").changeData();
        // Lets the list lay out again; cell() finds only view holders for positions that are laid
        // out.
        TestUi.idle();
        // Folders appear in creation order, so position 0 is Summer and position 1 Winter; tapping
        // the click layout puts a ClothesListWindow on top.
        tap(cell(tab("ClothesWindow"), 0).findViewById(R.id.folder_clicklayout));
        return (ClothesListWindow) top();
    }

    @Test
    public void newFolderWithAlbumCoverShowsOnTheClothesTab() throws Exception {
        main = StartAppTest.start();
        // With no folders the add-folder entry is the only cell, at position 0.
        tap(cell(tab("ClothesWindow"), 0).findViewById(R.id.clothes_folder_add_layout));
        ((EditText) top().findViewById(R.id.folder_title_edittext)).setText("Summer");
        tap(top(), R.id.folder_cover_addbutton);
        // The cover button asks for an album picture by starting an activity for a result with
        // GET_ALBUM_CODE.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GuiManager.GET_ALBUM_CODE, pick.requestCode);
        File photo = TestUi.photo(temp.getRoot(), 40, 60);
        // Answers as the picker would, with the URI of a 40x60 one-colour PNG; the cover width of
        // 40 asserted below shows the file itself was read into the cover.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        tap(top(), R.id.title_done_button);

        ClothesFolder folder = FolderManager.getInstance().getFolder("Summer");
        assertEquals(40, folder.getCoverImage().getWidth());
        assertEquals("Summer", text(cell(tab("ClothesWindow"), 0), R.id.folder_title_textview));
        // The new folder takes cell 0 and pushes the add entry to the end, now position 1.
        assertEquals(View.VISIBLE, cell(tab("ClothesWindow"), 1).findViewById(R.id.clothes_folder_add_layout).getVisibility());
    }

    @Test
    public void folderTitleMustBeGivenAndFree() throws Exception {
        main = StartAppTest.start();
        // An empty title is refused with a toast and the edit window stays on top, which the next
        // two lines rely on.
        makeFolder("", "beach");
        assertEquals(main.getString(R.string.empty_folder_title), ShadowToast.getTextOfLatestToast());
        ((EditText) top().findViewById(R.id.folder_title_edittext)).setText("Summer");
        tap(top(), R.id.title_done_button);
        // The same title with another subtitle is refused as a duplicate, so only one folder
        // exists afterwards.
        makeFolder("Summer", "again");
        assertEquals(main.getString(R.string.duplicate_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FolderManager.getInstance().getFolderList().size());
    }

    @Test
    public void openFolderShowsItsClothesNewestFirst() throws Exception {
        ClothesListWindow window = openSummer();
        assertEquals("Summer", text(window, R.id.back_title_textview));
        assertEquals("beach", text(window, R.id.back_subtitle_textview));
        // openSummer put two pieces in Summer, so the count reads 2.
        assertEquals("2", text(window, R.id.back_count_textview));
        RecyclerView list = window.findViewById(R.id.clothes_listview);
        // Cell 0 holds the newest piece: SHOES was added after TOP, so tapping it opens the full
        // view titled SHOES.
        tap(cell(list, 0));
        assertEquals("SHOES", text(top(), R.id.back_title_textview));
    }

    @Test
    public void renamedFolderKeepsItsClothes() throws Exception {
        ClothesListWindow window = openSummer();
        // Renaming moves the pieces with the folder: both list under Holiday and none under
        // Summer, and the open window and the tab cell show the new name.
        tap(window, R.id.title_change_button);
        ((EditText) top().findViewById(R.id.folder_title_edittext)).setText("Holiday");
        tap(top(), R.id.title_done_button);
        assertEquals("Holiday", text(window, R.id.back_title_textview));
        assertEquals(2, ClothesManager.getInstance().getClothesList("Holiday").size());
        assertEquals(0, ClothesManager.getInstance().getClothesList("Summer").size());
        assertEquals("Holiday", text(cell(tab("ClothesWindow"), 0), R.id.folder_title_textview));

        // The same title with a new subtitle is no duplicate.
        tap(window, R.id.title_change_button);
        ((EditText) top().findViewById(R.id.folder_title_edittext)).setText("Holiday");
        ((EditText) top().findViewById(R.id.folder_subtitle_edittext)).setText("city");
        tap(top(), R.id.title_done_button);
        assertEquals("city", text(window, R.id.back_subtitle_textview));
        // The subtitle is saved in the model too, not only in the window's header.
        assertEquals("city", FolderManager.getInstance().getFolder("Holiday").getSubName());
    }

    @Test
    public void deletedFolderTakesItsClothes() throws Exception {
        ClothesListWindow window = openSummer();
        // The folder's delete button sits in the window's title bar; the bottom menu has a second
        // delete_button, so the lookup goes through R.id.title first.
        tap(window.findViewById(R.id.title).findViewById(R.id.delete_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(FolderManager.getInstance().getFolder("Summer"));
        // Every piece was in Summer, so deleting it empties the clothes list.
        assertEquals(0, ClothesManager.getInstance().getClothesList().size());
        // Winter moves up to position 0 once Summer is gone.
        assertEquals("Winter", text(cell(tab("ClothesWindow"), 0), R.id.folder_title_textview));
    }

    @Test
    public void checkedPiecesMoveAndDelete() throws Exception {
        ClothesListWindow window = openSummer();
        View menu = window.findViewById(R.id.bottom_layout);
        RecyclerView list = window.findViewById(R.id.clothes_listview);
        // Position 1 is TOP, the older piece; a long press enters multi-select with it checked and
        // brings up the bottom menu.
        longPress(cell(list, 1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(menu, R.id.move_button);
        // The move dialog lists target folders; its first entry is Winter, as the assertion below
        // shows, so TOP goes there.
        tap(cell((RecyclerView) dialog().findViewById(R.id.folderlist), 0).findViewById(R.id.folderitem_button));
        assertEquals("TOP", ClothesManager.getInstance().getClothesList("Winter").get(0).getType());
        // The moved piece leaves this window, dropping the count to 1, and the move ends
        // multi-select, hiding the menu.
        assertEquals("1", text(window, R.id.back_count_textview));
        assertEquals(View.GONE, menu.getVisibility());

        // Only SHOES is left, at position 0; check-all then delete removes it after the confirm.
        longPress(cell(list, 0));
        tap(menu, R.id.allcheck_button);
        tap(menu, R.id.delete_button);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, ClothesManager.getInstance().getClothesList("Summer").size());
        // TOP, now in Winter, is the one piece left.
        assertEquals(1, ClothesManager.getInstance().getClothesList().size());
    }

    @Test
    public void pieceOpensFullAndIsDeletedThere() throws Exception {
        ClothesListWindow window = openSummer();
        // Index 0 of the whole list is TOP, the first piece added; in the window it is at position
        // 1, since the newest comes first.
        ClothesItem top = ClothesManager.getInstance().getClothesList().get(0);
        tap(cell((RecyclerView) window.findViewById(R.id.clothes_listview), 1));
        assertEquals("TOP", text(top(), R.id.back_title_textview));
        tap(top().findViewById(R.id.back_title_layout).findViewById(R.id.delete_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ClothesManager.getInstance().getClothesList().contains(top));
        // Deleting from the full view also removes the image file, here the temp file piece()
        // made.
        assertFalse(new File(top.getClothesPath()).exists());
        // After the delete the full view closes and the folder window is on top again, its count
        // down to 1.
        assertEquals(window, top());
        assertEquals("1", text(window, R.id.back_count_textview));
    }

    @Test
    public void withOneFolderThereIsNowhereToMove() throws Exception {
        main = StartAppTest.start();
        makeFolder("Summer", "");
        piece("Summer", "TOP");
        GuiManager.getInstance().findWindow("ClothesWindow").changeData();
        TestUi.idle();
        tap(cell(tab("ClothesWindow"), 0).findViewById(R.id.folder_clicklayout));
        longPress(cell((RecyclerView) top().findViewById(R.id.clothes_listview), 0));
        // Summer is the only folder, so a move has no target and a dialog with the
        // empty_move_folder message appears instead of a folder list.
        tap(top().findViewById(R.id.bottom_layout), R.id.move_button);
        assertEquals(main.getString(R.string.empty_move_folder), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void backClosesTheTopWindowAndLeavesMultiSelectFirst() throws Exception {
        ClothesListWindow window = openSummer();
        longPress(cell((RecyclerView) window.findViewById(R.id.clothes_listview), 0));
        tap(window.findViewById(R.id.bottom_layout), R.id.allcheck_button);
        // The first back press ends multi-select, clearing the checks and hiding the menu, but
        // keeps the window open.
        main.onBackPressed();
        TestUi.idle();
        assertFalse(window.getAdapter().isMultiMode());
        assertEquals(View.GONE, window.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(window, top());
        // A new long press starts with check-all offered again.
        longPress(cell((RecyclerView) window.findViewById(R.id.clothes_listview), 0));
        assertEquals(main.getString(R.string.clothes_allcheck), text(window, R.id.allcheck_button));
        // Back again leaves this second multi-select, so the window is in plain mode for the steps
        // below.
        main.onBackPressed();
        TestUi.idle();

        tap(window, R.id.title_change_button);
        // Back closes the title edit window alone, leaving the folder window on top.
        main.onBackPressed();
        TestUi.idle();
        assertEquals(window, top());
        // With only the folder window left, back closes it: no window history remains and the root
        // view holds the tab pager again.
        main.onBackPressed();
        TestUi.idle();
        assertFalse(GuiManager.getInstance().isHistory());
        assertNotNull(GuiManager.getInstance().getRootView().findViewById(R.id.pager));
    }
}
