package com.dalbetix.myclothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.myclothes.common.LoadingActivity;
import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.manager.TypeManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.util.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part of starting the app: Android launches LoadingActivity, its loads and 2 s splash
 * pass, and the MainActivity that it starts comes up. Run alone, it writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * The main screen of the last start.
     */
    public static ActivityController<MainActivity> mainScreen;

    /**
     * Lets the app's own threads finish and the main looper run what they post, up to 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
        TestUi.idle();
    }

    /**
     * Makes a fixed path of the device name this run's folder, as a link.
     */
    private static void link(String devicePath, File folder) throws Exception {
        File device = new File(devicePath);
        device.delete();
        device.getParentFile().mkdirs();
        Files.createSymbolicLink(device.toPath(), folder.toPath());
    }

    /**
     * A new process of the app: no managers yet (the JVM may still hold an earlier run's), and the
     * device's folders that the code names, its own data folder and the external storage.
     */
    public static void newProcess() throws Exception {
        ClothesManager.getInstance().destroy();
        FolderManager.getInstance().destroy();
        TypeManager.getInstance().destroy();
        GuiManager.getInstance().destroy();
        link(ZipUtils.ZIP_FROM_PATH, new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
        link("/sdcard", Environment.getExternalStorageDirectory());
    }

    public static MainActivity start() throws Exception {
        newProcess();
        // The user has granted what MainActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> TypeManager.getInstance().isLoaded() && FolderManager.getInstance().isLoaded()
                && ClothesManager.getInstance().isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        TestUi.idle();
        return mainScreen.get();
    }

    @Test
    public void startShowsTheMainScreenWithItsThreeTabs() throws Exception {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Clothes", pager.getAdapter().getPageTitle(0));
        assertEquals("Clothes set", pager.getAdapter().getPageTitle(1));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(2));

        View screen = main.getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(image));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void turningTheScreenKeepsTheLoadedData() throws Exception {
        start();
        FolderManager.getInstance().getFolderList().add(new ClothesFolder("Summer", "beach"));
        RuntimeEnvironment.setQualifiers("+land");
        mainScreen.configurationChange().visible();
        TestUi.idle();
        TextView title = TestUi.cell(TestUi.tab("ClothesWindow"), 0).findViewById(R.id.folder_title_textview);
        assertEquals("Summer", title.getText().toString());
        assertEquals(4, TypeManager.getInstance().getTypeList().size());
        assertEquals(0, ClothesManager.getInstance().getClothesList().size());
    }
}
