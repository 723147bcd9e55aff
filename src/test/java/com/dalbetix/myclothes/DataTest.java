/*
 * Checks that the app's data survives in four ways: a save followed by a new start, a save tapped
 * while loading is still going on, the back key's close, save and exit sequence, and export to a
 * zip followed by import from Downloads. startWithData fills the folder, clothes, set and type
 * managers. saved() combines their checkSave flags as the condition the tests wait on, and
 * assertDataIsBack reads the same values after the app has started again. The import test also
 * reads /proc/self/fd to count files the process still holds open in its data directory.
 */
package com.dalbetix.myclothes;

import static com.dalbetix.myclothes.TestUi.answer;
import static com.dalbetix.myclothes.TestUi.dialog;
import static com.dalbetix.myclothes.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dalbetix.myclothes.common.LoadingActivity;
import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.manager.TypeManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.view.FileList;
import com.dalbetix.myclothes.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private MainActivity main;

    /**
     * A folder with a cover and a piece, a favourite set and a new type.
     */
    private void startWithData() throws Exception {
        main = StartAppTest.start();
        // The folder carries an 8 x 8 cover, the piece is 20 x 30 and the set is marked favourite;
        // assertDataIsBack checks each after the reload.
        FolderManager.getInstance().getFolderList().add(new ClothesFolder("Summer", "beach", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ClothesManager.getInstance().getClothesList().add(new ClothesItem(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888), "/data/data/com.dalbetix.myclothes/MyClothes/Clothes/1.png", "Summer", "TOP", false));
        ClothesManager.getInstance().getClothesSetList().add(new ClothesItem(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "/data/data/com.dalbetix.myclothes/MyClothes/ClothesSet/2.png", null, ClothesManager.TYPE_CLOTHES_SET_TEMPDATA, true));
        // HAT joins the four default types at the end of the list.
        TypeManager.getInstance().addType("HAT");
    }

    private boolean saved() {
        // Every manager's checkSave must be true, and && stops at the first that is not.
        return ClothesManager.getInstance().checkSave() && FolderManager.getInstance().checkSave() && TypeManager.getInstance().checkSave();
    }

    private void assertDataIsBack() {
        assertEquals("beach", FolderManager.getInstance().getFolder("Summer").getSubName());
        assertEquals(8, FolderManager.getInstance().getFolder("Summer").getCoverImage().getWidth());
        ClothesItem piece = ClothesManager.getInstance().getClothesList("Summer").get(0);
        assertEquals("TOP", piece.getType());
        assertEquals(20, piece.getClothes().getWidth());
        assertTrue(ClothesManager.getInstance().getFavoriteClothesSetList().get(0).getClothesPath().endsWith("2.png"));
        // The type order must survive too: the defaults first, then the added HAT.
        assertEquals(Arrays.asList("TOP", "BOTTOM", "SHOES", "CAP", "HAT"), TypeManager.getInstance().getTypeList());
    }

    /**
     * How many of this process's open files lie in the folder.
     */
    private static int openFilesIn(String folder) throws Exception {
        // The canonical path resolves links so it can be compared with the descriptors' real
        // targets. The trailing separator keeps a sibling such as /x/data2 from counting as inside
        // /x/data.
        String path = new File(folder).getCanonicalPath() + File.separator;
        int count = 0;
        // On Linux each entry here is a symbolic link to whatever that descriptor has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).toString().startsWith(path) ? 1 : 0;
            } catch (IOException closed) {
                // Closed while the folder was read.
            }
        }
        return count;
    }

    @Test
    public void savedDataIsBackAfterANewStart() throws Exception {
        startWithData();
        tap(main.findViewById(R.id.save_button));
        // A progress dialog is shown while the save runs and is no longer showing once every
        // manager reports saved.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        StartAppTest.waitFor(this::saved);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The app is started again, and the data checks run against that start.
        StartAppTest.start();
        assertDataIsBack();
    }

    @Test
    public void saveWaitsForTheLoads() throws Exception {
        // The activity is built directly after newProcess, before the loads are done, and the save
        // answers with the loading toast instead of saving.
        StartAppTest.newProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.save_button));
        assertEquals(main.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesWindowsThenSavesAndAsksToExit() throws Exception {
        startWithData();
        GuiManager.getInstance().findWindow("ClothesWindow").changeData();
        TestUi.idle();
        tap(TestUi.cell(TestUi.tab("ClothesWindow"), 0).findViewById(R.id.folder_clicklayout));
        // The first back only closes the open folder window: no history remains, and no progress
        // dialog means no save has started.
        main.onBackPressed();
        TestUi.idle();
        assertFalse(GuiManager.getInstance().isHistory());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Back from the tabs saves first and then asks whether to exit. Declining keeps the
        // activity running, and folderList.dat is on disk.
        main.onBackPressed();
        StartAppTest.waitFor(this::saved);
        assertEquals(main.getString(R.string.exit_message), shadowOf(dialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(new File(main.getFilesDir(), "folderList.dat").exists());

        // The third back saves again, and accepting the exit finishes the activity.
        main.onBackPressed();
        StartAppTest.waitFor(this::saved);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void exportedZipImportsBackAndTheAppStartsAgain() throws Exception {
        startWithData();
        tap(main.findViewById(R.id.save_button));
        StartAppTest.waitFor(this::saved);
        // A share target for the zip.
        ComponentName share = new ComponentName("com.example.share", "Share");
        // The filter matches what the export's send intent carries: ACTION_SEND, the default
        // category and the zip MIME type.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/zip");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(share, filter);

        tap(main.findViewById(R.id.upload_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The export writes the zip into the app's folder on external storage, and the chooser
        // wraps a send intent whose stream is that file's Uri.
        File zip = new File("/sdcard/Android/data/com.dalbetix.myclothes/MyClothes.zip");
        // The chooser is started off the test's thread, so the test waits for it.
        StartAppTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The zip reaches Downloads, and the data changes after it.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.copy(zip.toPath(), new File(downloads, "MyClothes.zip").toPath());
        // Removing Summer and saving makes the stored data differ from the zip, so only the import
        // can bring Summer back.
        FolderManager.getInstance().removeFolder("Summer");
        tap(main.findViewById(R.id.save_button));
        StartAppTest.waitFor(this::saved);

        tap(main.findViewById(R.id.import_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The picker is the FileList inside the dialog FileUtil keeps, and it opens on Downloads.
        FileList picker = FileUtil.getDialog().findViewById(R.id.filelistview);
        assertEquals(downloads.getPath(), picker.getPath());
        // Position 0 is the zip, the only entry in Downloads. FileList sees a file, dismisses the
        // picker and passes the directory, with a trailing separator, and the name to its
        // listener.
        picker.performItemClick(null, 0, 0);
        StartAppTest.waitFor(main::isFinishing);
        // With the main screen finishing, no file in the app's data directory may still be open.
        assertEquals(0, openFilesIn(main.getApplicationInfo().dataDir));
        // LoadingActivity is started 2 s after the main screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After the import, a new start must show the data as it was when the zip was made.
        StartAppTest.start();
        assertDataIsBack();
    }
}
