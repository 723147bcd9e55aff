/*
 * Drives the add-clothes flow through the real main screen under Robolectric: a picture comes in
 * from an album pick or a camera capture, an outline is stroked on the crop view, and the folder
 * and type dialogs decide where the cut-out is stored. Most tests begin with startWithFolder, then
 * tap views and hand activity results back through the main activity's shadow. The managers are
 * reached through getInstance, and the tests change their lists directly before tapping, or
 * instead of it. The last test calls ClothesManager.addClothes directly to check the pixel bound
 * on stored pictures.
 */
package com.dalbetix.myclothes;

import static com.dalbetix.myclothes.TestUi.cell;
import static com.dalbetix.myclothes.TestUi.dialog;
import static com.dalbetix.myclothes.TestUi.stroke;
import static com.dalbetix.myclothes.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddClothesTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; the test photos are
     * written here.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity main;

    /**
     * The folder is put straight into the manager's list after the app has started, so the clothes
     * tab is told to rebuild with changeData, and TestUi.idle gives the UI its turn before
     * anything is tapped.
     */
    private void startWithFolder() throws Exception {
        main = StartAppTest.start();
        FolderManager.getInstance().getFolderList().add(new ClothesFolder("Summer", "beach"));
        GuiManager.getInstance().findWindow("ClothesWindow").changeData();
        TestUi.idle();
    }

    /**
     * Opens the toolbar with the fab and taps its action.
     */
    private void toolbarAction(String title) {
        // Each toolbar child is cast to Button, so a child of any other kind would fail the cast.
        // Every child whose text matches is tapped. When none matches, nothing happens here and
        // the test fails at its next expectation.
        tap(main.findViewById(R.id.fab));
        ViewGroup bar = main.findViewById(R.id.floatingToolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((Button) bar.getChildAt(i)).getText().toString().equals(title))
                tap(bar.getChildAt(i));
        }
    }

    /**
     * Draws around the middle of the picture and confirms.
     */
    private void drawAndConfirm() {
        // The four points trace a closed rectangle in the crop view's coordinates, 160 wide and
        // 150 high, from 80,150 round to 80,300.
        stroke(main.findViewById(R.id.maskcropview), 80, 150, 240, 150, 240, 300, 80, 300);
        tap(main.findViewById(R.id.confirm));
    }

    @Test
    public void albumPictureIsCutOutAndSavedInTheChosenFolder() throws Exception {
        startWithFolder();
        toolbarAction("Album");
        // The album button must have started an activity for result, and its ACTION_PICK intent is
        // reused to deliver the answer.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = TestUi.photo(temp.getRoot(), 400, 300);
        // The answer carries the photo's file Uri as its data, as a gallery pick would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestUi.idle();
        drawAndConfirm();

        // The first folder cell is Summer, the only folder. The second type cell is BOTTOM, since
        // the default type list runs TOP, BOTTOM, SHOES, CAP.
        RecyclerView folders = dialog().findViewById(R.id.folderlist);
        tap(cell(folders, 0).findViewById(R.id.folderitem_button));
        RecyclerView types = dialog().findViewById(R.id.typelist);
        tap(cell(types, 1).findViewById(R.id.type_button));
        // Saving finishes off the test's thread, so the test waits until the list holds the piece
        // and miniClothes.dat exists in the app's files directory.
        StartAppTest.waitFor(() -> ClothesManager.getInstance().getClothesList().size() == 1
                && new File(main.getFilesDir(), "miniClothes.dat").exists());

        ClothesItem item = ClothesManager.getInstance().getClothesList().get(0);
        assertEquals("Summer", item.getFolderName());
        assertEquals("BOTTOM", item.getType());
        assertTrue(new File(item.getClothesPath()).exists());
        // The cut-out is the drawn part of the picture: about 100 x 94 of its 200 x 150.
        Bitmap piece = item.getClothes();
        // The int sizes widen to the double overload with a delta of 2, so a width of 99 to 103
        // and a height of 93 to 97 both pass.
        assertEquals(101, piece.getWidth(), 2);
        assertEquals(95, piece.getHeight(), 2);
        // 50,47 is about the middle of the roughly 101 x 95 piece, well inside the drawn outline,
        // where the photo's colour must survive the cut.
        assertEquals(Color.rgb(200, 40, 40), piece.getPixel(50, 47));
        // The Summer card on the clothes tab now counts one piece.
        assertEquals("1", ((TextView) cell(TestUi.tab("ClothesWindow"), 0).findViewById(R.id.folder_count_textview)).getText().toString());
    }

    /**
     * The device's media store, which Android asks to scan the camera's output file; it answers
     * with the file's own Uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path to scan arrives in arg, and the reply puts that file's Uri under EXTRA_STREAM.
         * The other overrides return null, 0 or true and keep no data.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void cameraPictureReachesTheCrop() throws Exception {
        // The provider is registered under the media store's authority before the app starts, so
        // the scan requested by the camera flow reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        startWithFolder();
        toolbarAction("Camera");
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is the file Uri the app expects the camera to fill.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its picture where it was asked to.
        TestUi.photo(temp.getRoot(), 400, 300).renameTo(new File(output.getPath()));
        // The result carries no data Intent, so the picture can be found only at the output path.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestUi.idle();
        drawAndConfirm();
        // Reaching the select-folder dialog shows that the crop loaded the camera's picture and
        // accepted the outline.
        assertEquals(main.getString(R.string.select_folder_title), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void withoutFolderOrOutlineTheUserIsToldWhatIsMissing() throws Exception {
        // With no folder yet, the album action is refused with the empty_folder toast.
        main = StartAppTest.start();
        toolbarAction("Album");
        assertEquals(main.getString(R.string.empty_folder), ShadowToast.getTextOfLatestToast());

        // A second start, now with a folder, reaches the crop. Confirming with no stroke drawn
        // brings the retry dialog instead of the folder choice.
        startWithFolder();
        toolbarAction("Album");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File photo = TestUi.photo(temp.getRoot(), 400, 300);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestUi.idle();
        tap(main.findViewById(R.id.confirm));
        assertEquals(main.getString(R.string.retry_draw_message), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void picturesAreScaledToAtMost100000Pixels() {
        // The list is reset so that the two additions land at indexes 0 and 1.
        ClothesManager.getInstance().setClothesList(new ArrayList<ClothesItem>());
        ClothesManager.getInstance().addClothes(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), "a.png", "Summer", "TOP");
        ClothesManager.getInstance().addClothes(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), "b.png", "Summer", "TOP");
        // 1000 x 1000 is a million pixels and comes back 250 wide. 300 x 300 is 90000, under the
        // bound, so it keeps its width.
        assertEquals(250, ClothesManager.getInstance().getClothesList().get(0).getClothes().getWidth());
        assertEquals(300, ClothesManager.getInstance().getClothesList().get(1).getClothes().getWidth());
    }
}
