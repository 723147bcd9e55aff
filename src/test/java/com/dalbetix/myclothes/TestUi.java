package com.dalbetix.myclothes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetix.myclothes.manager.GuiManager;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * What a user does on the screen: taps, long presses, finger strokes and dialog buttons, each
 * followed by the main looper running what it caused, animations included.
 */
public class TestUi {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    public static void longPress(View view) {
        view.performLongClick();
        idle();
    }

    /**
     * The cell at a position of a list that is on the screen.
     */
    public static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The window on top of the main screen.
     */
    public static ViewGroup top() {
        ViewGroup root = GuiManager.getInstance().getRootView();
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * The list of a tab: ClothesWindow, ClothesSetWindow or ClothesFavoriteWindow.
     */
    public static RecyclerView tab(String window) {
        return GuiManager.getInstance().findWindow(window).findViewById(R.id.clothes_listview);
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps a button of the newest dialog: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void answer(int button) {
        tap(dialog().getButton(button));
    }

    /**
     * A finger stroke through the points, given as x1, y1, x2, y2, ...
     */
    public static void stroke(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0));
        }
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + last + 2, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
        idle();
    }

    /**
     * A photo of one colour, as a PNG file.
     */
    public static File photo(File folder, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        File file = new File(folder, "photo" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
