/*
 * Covers clothes sets: composing one from pieces in the composer, the 16-piece cap, and opening,
 * favouriting and deleting saved sets from the set and favourites tabs. Two setups put data
 * straight into the manager singletons. startWithClothes adds two pieces whose paths point at real
 * photos, and startWithSets adds two blank sets. The tests then act through taps, long presses and
 * dialog answers on the views GuiManager shows. They count the MultiDrawView children of the top
 * view to learn how many pieces the composer holds.
 */
package com.dalbetix.myclothes;

import static com.dalbetix.myclothes.TestUi.answer;
import static com.dalbetix.myclothes.TestUi.cell;
import static com.dalbetix.myclothes.TestUi.dialog;
import static com.dalbetix.myclothes.TestUi.longPress;
import static com.dalbetix.myclothes.TestUi.stroke;
import static com.dalbetix.myclothes.TestUi.tab;
import static com.dalbetix.myclothes.TestUi.tap;
import static com.dalbetix.myclothes.TestUi.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.view.MultiDrawView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClothesSetTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity main;

    /**
     * Only MultiDrawView children count, because the composer also holds its buttons and the add
     * list.
     */
    private ArrayList<MultiDrawView> pieces(ViewGroup composer) {
        ArrayList<MultiDrawView> pieces = new ArrayList<>();
        for (int i = 0; i < composer.getChildCount(); i++)
            if (composer.getChildAt(i) instanceof MultiDrawView)
                pieces.add((MultiDrawView) composer.getChildAt(i));
        return pieces;
    }

    /**
     * Starts with the folder Summer holding a 60 x 40 TOP and a 40 x 60 BOTTOM, both saved as PNG.
     */
    private void startWithClothes() throws Exception {
        main = StartAppTest.start();
        FolderManager.getInstance().getFolderList().add(new ClothesFolder("Summer", ""));
        for (String type : new String[]{"TOP", "BOTTOM"}) {
            // The TOP photo is 60 x 40 and the BOTTOM 40 x 60, while the item bitmap is a blank 10
            // x 10. The red pixels later found in the saved set therefore come from the files at
            // these paths.
            File photo = type.equals("TOP") ? TestUi.photo(temp.getRoot(), 60, 40) : TestUi.photo(temp.getRoot(), 40, 60);
            ClothesManager.getInstance().getClothesList().add(new ClothesItem(
                    Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), photo.getPath(), "Summer", type, false));
        }
    }

    /**
     * Starts with two sets, the newer one first on the set tab.
     */
    private void startWithSets() throws Exception {
        main = StartAppTest.start();
        // Both sets have no folder, the set type, a fresh empty temp file as path and favourite
        // off. The one added second is the newer.
        for (int i = 0; i < 2; i++)
            ClothesManager.getInstance().getClothesSetList().add(new ClothesItem(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888),
                    temp.newFile().getPath(), null, ClothesManager.TYPE_CLOTHES_SET_TEMPDATA, false));
        // The set tab is rebuilt and idled so its cells exist before a test taps them.
        GuiManager.getInstance().findWindow("ClothesSetWindow").changeData();
        TestUi.idle();
    }

    @Test
    public void setComposedFromTwoClothesShowsOnTheSetTab() throws Exception {
        startWithClothes();
        tap(main.findViewById(R.id.fab));
        ViewGroup toolbar = main.findViewById(R.id.floatingToolbar);
        // The third toolbar button opens the composer, which top() returns from here on.
        tap(toolbar.getChildAt(2));
        ViewGroup composer = top();
        tap(composer, R.id.clothes_add_list_button);
        RecyclerView addList = composer.findViewById(R.id.clothes_add_listview);
        // Cell 0 is picked before cell 1, so the TOP is added first and the BOTTOM is drawn over
        // it.
        tap(cell(addList, 0).findViewById(R.id.clothes_imageview));
        tap(cell(addList, 1).findViewById(R.id.clothes_imageview));
        tap(composer, R.id.clothes_add_list_button);
        // Both start at the top left, clear of the composer's buttons; the BOTTOM on top is dragged
        // from its middle, down and right.
        stroke(composer, 20, 30, 120, 230);
        assertEquals(2, pieces(composer).size());
        tap(composer, R.id.confirm);
        // Saving finishes off the test's thread, so the test waits for both the set in the list
        // and miniClothesSet.dat on disk.
        StartAppTest.waitFor(() -> ClothesManager.getInstance().getClothesSetList().size() == 1
                && new File(main.getFilesDir(), "miniClothesSet.dat").exists());

        ClothesItem set = ClothesManager.getInstance().getClothesSetList().get(0);
        Bitmap saved = BitmapFactory.decodeFile(set.getClothesPath());
        // With both pieces starting at 0,0, the TOP covers 0..60 by 0..40 and so holds 30,20. The
        // drag of 100,200 from the BOTTOM's middle, 20,30, moves its 40 x 60 to 100..140 by
        // 200..260, which holds 120,250. Nothing covers 120,20, so it stays white.
        assertEquals(Color.rgb(200, 40, 40), saved.getPixel(30, 20));
        assertEquals(Color.rgb(200, 40, 40), saved.getPixel(120, 250));
        assertEquals(Color.WHITE, saved.getPixel(120, 20));
        assertEquals(1, tab("ClothesSetWindow").getAdapter().getItemCount());
        // After the save, GuiManager reports no history left.
        assertFalse(GuiManager.getInstance().isHistory());
    }

    @Test
    public void checkedClothesOfAFolderOpenTheComposer() throws Exception {
        startWithClothes();
        GuiManager.getInstance().findWindow("ClothesWindow").changeData();
        TestUi.idle();
        tap(cell(tab("ClothesWindow"), 0).findViewById(R.id.folder_clicklayout));
        View folder = top();
        // The long press starts checking on the folder's list. allcheck then checks both pieces,
        // and clothes_button sends them to the composer.
        longPress(cell((RecyclerView) folder.findViewById(R.id.clothes_listview), 0));
        tap(folder.findViewById(R.id.bottom_layout), R.id.allcheck_button);
        tap(folder.findViewById(R.id.bottom_layout), R.id.clothes_button);
        assertEquals(2, pieces(top()).size());
    }

    @Test
    public void aSetHoldsAtMost16Pieces() throws Exception {
        startWithClothes();
        // The composer is set up through GuiManager directly, without the toolbar, before any
        // piece is added.
        GuiManager.getInstance().setUpMultiDrawView();
        ClothesItem item = ClothesManager.getInstance().getClothesList().get(0);
        // The same item is added 17 times, and only the 17th is refused.
        for (int i = 0; i < 17; i++)
            GuiManager.getInstance().addMultiDrawView(item);
        TestUi.idle();
        assertEquals(16, pieces(top()).size());
        // The refusal shows the many_clothes message in a dialog.
        assertEquals(main.getString(R.string.many_clothes), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void setOpensFullAndIsDeletedThere() throws Exception {
        startWithSets();
        // Index 1 of the list is the set added second, and tab cell 0 shows it, so the tab lists
        // the newest set first.
        ClothesItem newer = ClothesManager.getInstance().getClothesSetList().get(1);
        tap(cell(tab("ClothesSetWindow"), 0));
        // The full view's title bar has its own delete button, which asks for confirmation before
        // removing the set.
        tap(top().findViewById(R.id.back_title_layout).findViewById(R.id.delete_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ClothesManager.getInstance().getClothesSetList().contains(newer));
        assertEquals(1, tab("ClothesSetWindow").getAdapter().getItemCount());
    }

    @Test
    public void checkedSetsBecomeFavouritesOrAreDeleted() throws Exception {
        startWithSets();
        View menu = GuiManager.getInstance().findWindow("ClothesSetWindow").findViewById(R.id.bottom_layout);
        // Cell 1 is the older set, index 0 in the list. The long press shows the bottom menu and
        // hides the fab while sets are checked.
        longPress(cell(tab("ClothesSetWindow"), 1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        // Only the checked set is marked, so index 0 becomes a favourite, index 1 stays off, and
        // the favourites tab gains exactly one cell.
        tap(menu, R.id.favorite_button);
        assertTrue(ClothesManager.getInstance().getClothesSetList().get(0).isFavorite());
        assertFalse(ClothesManager.getInstance().getClothesSetList().get(1).isFavorite());
        assertEquals(1, tab("ClothesFavoriteWindow").getAdapter().getItemCount());

        // A second long press starts checking again, and allcheck selects both sets. Delete then
        // empties the list and, with it, the favourites tab, and the fab comes back once checking
        // ends.
        longPress(cell(tab("ClothesSetWindow"), 1));
        tap(menu, R.id.allcheck_button);
        tap(menu, R.id.delete_button);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, ClothesManager.getInstance().getClothesSetList().size());
        assertEquals(0, tab("ClothesFavoriteWindow").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void bookmarkTogglesASetOnTheFavouritesTab() throws Exception {
        startWithSets();
        Button bookmark = cell(tab("ClothesSetWindow"), 0).findViewById(R.id.favorite_check_button);
        // The bookmark's background resource id before the tap, so the test can see that the tap
        // swaps the drawable.
        int off = shadowOf(bookmark.getBackground()).getCreatedFromResId();
        tap(bookmark);
        assertEquals(1, tab("ClothesFavoriteWindow").getAdapter().getItemCount());
        assertNotEquals(off, shadowOf(bookmark.getBackground()).getCreatedFromResId());

        // From the favourites tab, the set opens and can be deleted.
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 of the pager is the favourites tab, and idling lets it lay out before its cell is
        // tapped.
        TestUi.idle();
        tap(cell(tab("ClothesFavoriteWindow"), 0));
        tap(top().findViewById(R.id.back_title_layout).findViewById(R.id.delete_button));
        // Deleting from the favourites view removes the set itself, leaving only the other set on
        // the set list.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, tab("ClothesFavoriteWindow").getAdapter().getItemCount());
        assertEquals(1, ClothesManager.getInstance().getClothesSetList().size());
    }
}
