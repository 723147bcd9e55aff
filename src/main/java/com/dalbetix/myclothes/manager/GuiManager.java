/*
 * A process-wide singleton that builds and drives the main screen. init wires the header buttons,
 * the tabbed pager of windows and the floating toolbar onto the activity's root layout. Other code
 * then shows full-screen overlays through addView and removeView, which fade them in and out and
 * keep them on a history stack that backEvent unwinds. The class also hosts two editors: a
 * mask-crop screen that cuts out a single clothes image, and a multi-draw screen that composes a
 * set from several items. Both hand their results to ClothesManager, TypeManager and FolderManager
 * for saving, behind a progress dialog that checkAndHideProgressDialog closes once all three
 * report saved.
 */
package com.dalbetix.myclothes.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.github.rubensousa.floatingtoolbar.FloatingToolbar;
import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.common.LoadingActivity;
import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.PagerAdapter;
import com.dalbetix.myclothes.ui.adapter.ClothesAddRecyclerViewAdapter;
import com.dalbetix.myclothes.ui.adapter.FolderListAdapter;
import com.dalbetix.myclothes.ui.adapter.TypeListAdapter;
import com.dalbetix.myclothes.ui.view.DividerItemDecoration;
import com.dalbetix.myclothes.ui.view.FileList;
import com.dalbetix.myclothes.ui.view.MultiDrawView;
import com.dalbetix.myclothes.ui.window.AbstractWindow;
import com.dalbetix.myclothes.ui.window.ClothesFavoriteWindow;
import com.dalbetix.myclothes.ui.window.ClothesSetWindow;
import com.dalbetix.myclothes.ui.window.ClothesWindow;
import com.dalbetix.myclothes.ui.window.inWindow.ClothesListWindow;
import com.dalbetix.myclothes.util.BitmapUtil;
import com.dalbetix.myclothes.util.DeBugUtil;
import com.dalbetix.myclothes.util.FileUtil;
import com.dalbetix.myclothes.util.PreferenceUtil;
import com.dalbetix.myclothes.util.ViewFrameUtil;
import com.dalbetix.myclothes.util.ZipUtils;
import com.jypdev.maskcroplibrary.Constants;
import com.jypdev.maskcroplibrary.ImageUtil;
import com.jypdev.maskcroplibrary.MaskCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * init must run before any other instance method, because it sets the context, the root view and
 * every list used here. The context is cast to Activity and MainActivity throughout, so it must be
 * the main activity.
 */
public class GuiManager {
    /**
     * Created lazily by getInstance and reset to null by destroy, so the next getInstance after a
     * destroy returns a fresh manager that needs init again.
     */
    private static GuiManager instance;

    private Context context;
    private RelativeLayout rootView;
    /**
     * The single piece on the multi-draw canvas whose edit controls are on; setEditingView and
     * onEdit switch the previous one off before switching a new one on.
     */
    private MultiDrawView multiDrawView;

    private FloatingActionButton fab;
    private FloatingToolbar     floatingToolbar;
    private PagerAdapter        pagerAdapter;
    private ViewPager           pager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Both animations are shared objects. removeView installs a new listener on fadeOutAnimation
     * each time it runs, so only one removal can be tracked at once, which is what removeAnimating
     * enforces.
     */
    private Animation           fadeInAnimation, fadeOutAnimation;
    private MaskCropView        maskCropView;
    private RelativeLayout      maskCropLayout;

    /**
     * The items placed on the current multi-draw canvas, in drawing order: the last entry is the
     * topmost. The list is cleared each time setUpMultiDrawView opens the editor.
     */
    private ArrayList<ClothesItem> clothesItems;
    private RelativeLayout      multiDrawLayout;
    /**
     * This same list object is passed to the PagerAdapter in init, so addWindow only has to append
     * to it and notify for the pager to show the new tab.
     */
    private ArrayList<AbstractWindow> windows;
    /**
     * Overlays in the order they were shown; the last entry is the one backEvent closes first.
     */
    private ArrayList<View>     history;
    /**
     * True from the start to the end of a fade-out. While it is true, removeView ignores new
     * requests entirely, and the view stays attached and in history.
     */
    private boolean             removeAnimating = false;
    /**
     * The window that asked for an album image. onActivityResult passes the decoded bitmap to it
     * and then clears this field.
     */
    private AbstractWindow      pendingWindow;
    public static final int     GET_ALBUM_CODE        = 1000;
    /**
     * Set as soon as an exit prompt is requested. While it is true, backEvent will not start
     * another save and checkAndHideProgressDialog will not open a second prompt.
     */
    private boolean             exitDialogShowing = false;
    private ProgressDialog      progressDialog = null;
    /**
     * Marks a save that was started by the back key, so that finishing the save ends with the exit
     * prompt. showProgressDialog resets it whenever it creates a new dialog.
     */
    private boolean             exitAfterSave = false;

    // Renders the multi-draw layout into a bitmap after hiding its controls
    private Bitmap captureMultiDrawLayout() {
        // The bitmap takes its width from rootView and its height from the layout, at 4 bytes per
        // pixel, so a 1080 x 1600 area needs about 6.9 MB. The confirm button and the add list are
        // hidden before draw so they stay out of the picture. They are not shown again, because
        // the confirm handler removes the whole layout afterwards.
        Bitmap b = Bitmap.createBitmap(rootView.getWidth(), multiDrawLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        multiDrawLayout.findViewById(R.id.confirm).setVisibility(View.GONE);
        multiDrawLayout.findViewById(R.id.clothes_add_listview).setVisibility(View.GONE);
        multiDrawLayout.draw(c);
        return b;
    }

    /**
     * Keeps the rule that only one canvas piece is in edit mode at a time; the first call finds no
     * previous piece and skips the reset.
     */
    private void setEditingView(MultiDrawView view) {
        if(multiDrawView != null)
            multiDrawView.setInEdit(false);
        multiDrawView = view;
        multiDrawView.setInEdit(true);
    }

    /**
     * The first call creates the instance; later calls return that same object until destroy
     * clears it.
     */
    public static GuiManager getInstance() {
        if (instance == null)
            instance = new GuiManager();
        return  instance;
    }

    /**
     * Only records the view on the back stack; it does not attach it. This is for callers that add
     * the view to rootView themselves, as setUpMultiDrawView does.
     */
    public void addHistory(View view) {
        history.add(view);
    }

    public void addMultiDrawView(final ClothesItem item) {
        // The check runs before adding, so at most 16 items fit: with 16 already placed, a 17th
        // tap shows the limit message instead.
        if(clothesItems.size() > 15){
            showMessageDialog(context.getString(R.string.many_clothes));
            return;
        }

        final MultiDrawView view = new MultiDrawView(context);
        // The saved start position is looked up under the item's type and stored as "x,y". An
        // empty value falls back to "0,0". For example, "120,340" gives x = 120 and y = 340. The
        // value must be two comma-separated integers for the parse below to succeed.
        String positionInfo = PreferenceUtil.getSharedPreference(context, item.getType());
        if(positionInfo.equals(""))
            positionInfo = "0,0";
        String[] positionInfos = positionInfo.split(",");
        int x = Integer.parseInt(positionInfos[0]);
        int y = Integer.parseInt(positionInfos[1]);
        Bitmap image = BitmapFactory.decodeFile(item.getClothesPath());
        view.setBitmap(image, x, y, item.getClothesPath());
        view.setOperationListener(new MultiDrawView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the item from the list and its view from the canvas together, so the
                // list keeps matching the drawn pieces.
                clothesItems.remove(item);
                multiDrawLayout.removeView(view);
            }

            @Override
            public void onEdit(MultiDrawView v) {
                multiDrawView.setInEdit(false);
                multiDrawView = v;
                multiDrawView.setInEdit(true);
            }

            @Override
            public void onTop(MultiDrawView v) {
                // Finds the item by its image path; if two items share a path, the last match is
                // used. Moving it to the end of the list keeps the list's order in step with the
                // drawing order. For example, [A, B, C] with B brought to the top finds index 1,
                // which is not 2, so the list becomes [A, C, B]. An item already last is left in
                // place.
                ClothesItem item = null;
                for(ClothesItem clothesItem : clothesItems){
                    if(clothesItem.getClothesPath().equals(v.getPath()))
                        item = clothesItem;
                }
                if(item != null){
                    int index = clothesItems.indexOf(item);
                    if(index != clothesItems.size() - 1){
                        ClothesItem topItem = clothesItems.remove(index);
                        clothesItems.add(topItem);
                    }
                }
            }
        });
        // Each piece fills the whole canvas; where the image sits inside that area comes from the
        // x and y passed to setBitmap.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        multiDrawLayout.addView(view, lParams);

        // The item is appended after its view is added, so the new piece is both the last list
        // entry and the topmost child. It then becomes the piece in edit mode.
        clothesItems.add(item);
        setEditingView(view);
    }

    /**
     * Posts the work to the UI thread, so worker threads may call it. A null view or an
     * uninitialised root is skipped silently. Otherwise the view is attached, pushed on history so
     * back can close it, and faded in.
     */
    public void addView(final View view, final ViewGroup.LayoutParams params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rootView != null && view != null) {
                    rootView.addView(view, params);
                    history.add(view);
                    view.startAnimation(fadeInAnimation);
                }
            }
        });
    }

    /**
     * Does nothing until init has created the window list, and again after destroy. onCreate runs
     * before the adapters are notified. tabStrip is still null while init adds the first windows,
     * hence its check.
     */
    public void addWindow(AbstractWindow window) {
        if(windows != null) {
            windows.add(window);
            window.onCreate();
            pagerAdapter.notifyDataSetChanged();
            if(tabStrip != null)
                tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Always returns false. The order of handling is: the top overlay first; if there is none, the
     * set window's multi-select menu; and only then a save that ends in the exit prompt.
     */
    public boolean backEvent() {
        if(history != null && history.size() != 0) {
            final View view = history.get(history.size() - 1);
            DeBugUtil.log(getClass().getSimpleName(), "@@@ history back view: " + view.getClass().getSimpleName());

            // A ClothesListWindow is not matched by the crop or multi-draw layout checks below, so
            // no field is cleared for it.
            if(view instanceof ClothesListWindow) {
                if (((ClothesListWindow) view).getAdapter().isMultiMode()) {
                    DeBugUtil.log(getClass().getSimpleName(), "@@@ ClothesListWindow isMultimode ");
                    ((ClothesListWindow) view).exitMultiMode();
                } else {
                    removeView(view);
                    DeBugUtil.log(getClass().getSimpleName(), "@@@ ClothesListWindow remove");
                }
            } else {
                DeBugUtil.log(getClass().getSimpleName(), "@@@ view remove");
                removeView(view);
                // After removal, the field for that editor is cleared so later code does not reuse
                // a stale view. For the crop screen only maskCropView is cleared, not the layout.
                if(view == maskCropLayout){
                    maskCropView = null;
                }else if(view == multiDrawLayout){
                    multiDrawLayout = null;
                }
            }
        } else {
            // Reached with no overlays left. findWindow finds the set window here because init
            // always adds a ClothesSetWindow.
            if(((ClothesSetWindow)findWindow("ClothesSetWindow")).isVisibleMenu()){
                ((ClothesSetWindow)findWindow("ClothesSetWindow")).exitMultiMode();
                setFloatingButtonVisible(View.VISIBLE);
            }else if(!exitDialogShowing){
                // Saving starts only when all three managers' isLoaded() return true. Otherwise a
                // toast is shown.
                if(TypeManager.getInstance().isLoaded() && FolderManager.getInstance().isLoaded() && ClothesManager.getInstance().isLoaded()) {
                    // The progress dialog is requested first and exitAfterSave is set after it,
                    // because showProgressDialog clears that flag when it creates the dialog. The
                    // three save calls then start, and their completion is detected by
                    // checkAndHideProgressDialog.
                    showProgressDialog(context.getString(R.string.saving));
                    exitAfterSave = true;
                    ClothesManager.getInstance().save();
                    TypeManager.getInstance().saveTypeList();
                    FolderManager.getInstance().saveFolderList();
                } else{
                    Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return false;
    }

    /**
     * Checks the three managers in a fixed order and logs the first one that has not finished
     * saving. Only when all three checkSave calls return true does it close the progress dialog.
     * Synchronized so that concurrent callers run one at a time.
     */
    public synchronized void checkAndHideProgressDialog() {
        if (!ClothesManager.getInstance().checkSave())
            DeBugUtil.log(getClass().getSimpleName(), "======옷저장 안됨 ======");
        else if (!FolderManager.getInstance().checkSave())
            DeBugUtil.log(getClass().getSimpleName(), "====== 폴더저장 안됨 ======");
        else if (!TypeManager.getInstance().checkSave())
            DeBugUtil.log(getClass().getSimpleName(), "====== 타입저장 안됨 ======");
        else {
            hideProgressDialog();
            // The exit prompt follows only a save begun by backEvent, and only if no prompt is
            // already up; its confirm button finishes the main activity.
            if(!exitDialogShowing && exitAfterSave)
                showExitMessageDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)context).finish();
                    }
                });
        }
    }

    /**
     * Drops the static instance along with the context, adapter, pager and window list. Any code
     * still holding the old object then finds windows null, and findWindow returns null.
     */
    public void destroy() {
        instance = null;
        context = null;
        pagerAdapter = null;
        pager = null;
        windows = null;
    }

    /**
     * Matches on the simple class name and returns the first window found, or null if none matches
     * or the list does not exist. Callers cast the result to the class they named.
     */
    public AbstractWindow findWindow(String windowName) {
        if(windows != null) {
            for (AbstractWindow window : windows) {
                if (window.getClass().getSimpleName().equals(windowName))
                    return window;
            }
        }
        return null;
    }

    public void getAlbumImage(AbstractWindow window) {
        // The requesting window is remembered so that onActivityResult, which receives only the
        // request code, can route the picked image back to it.
        pendingWindow = window;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtil.getTempUri(Constants.TEMP_PATH + "/" + Constants.TEMP_FILENAME));
        ((Activity)context).startActivityForResult(intent, GET_ALBUM_CODE);
    }

    public int getHistorySize() {
        // Returns -1 when the history list does not exist yet, which tells that case apart from an
        // empty stack.
        return history != null ? history.size() : -1;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * Posted to the UI thread. The field is nulled after dismiss so that the next
     * showProgressDialog call creates a new dialog. With no context, it only logs.
     */
    public void hideProgressDialog() {
        if(context != null)
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog != null) {
                        DeBugUtil.log(getClass().getSimpleName(), "로딩바 종료 ======");
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        else
            DeBugUtil.log(getClass().getSimpleName(), "로딩바 ====== null ======");
    }

    /**
     * A random theme colour is chosen on every init and applied below to the status bar (Lollipop
     * and later), the title bar, the tabs, the toolbar background and the fab.
     */
    public void init(Context context) {
        this.context = context;
        rootView = (RelativeLayout) ((MainActivity)context).findViewById(R.id.root_view);
        com.dalbetix.myclothes.Constants.setRandomColor();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null)
            ((Activity) context).getWindow().setStatusBarColor(com.dalbetix.myclothes.Constants.COLOR_CODE);

        // The settings button is hidden, so its click handler is not reachable from the screen.
        ImageButton settingBtn = (ImageButton) rootView.findViewById(R.id.setting_button);
        settingBtn.setVisibility(View.INVISIBLE);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the guide page with a VIEW intent, which the system hands to whatever app handles
        // web addresses.
        rootView.findViewById(R.id.guide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://guide.example/entry/%EC%98%B7%EC%9E%A5Looks-Like-%EB%A3%A8%ED%81%AC-%EC%86%8C%EA%B0%9C-%EB%B0%8F-%EC%82%AC%EC%9A%A9%EB%B2%95"));
                context.startActivity(intent);
            }
        });

        ImageButton saveBtn = (ImageButton) rootView.findViewById(R.id.save_button);
        // Runs the same three-manager save as backEvent but does not set exitAfterSave, so
        // finishing this save closes the progress dialog without an exit prompt. Until all three
        // managers are loaded, it only shows a toast.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TypeManager.getInstance().isLoaded() && FolderManager.getInstance().isLoaded() && ClothesManager.getInstance().isLoaded()) {
                    GuiManager.this.showProgressDialog(context.getString(R.string.saving));
                    ClothesManager.getInstance().save();
                    TypeManager.getInstance().saveTypeList();
                    FolderManager.getInstance().saveFolderList();
                } else{
                    Toast.makeText(context, R.string.loading, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton exportBtn = (ImageButton) rootView.findViewById(R.id.upload_button);
        // After the user confirms a warning, zipping runs on a new thread so the UI thread is not
        // blocked. The progress dialog is closed once createZipFile returns. Sharing is offered
        // only if the zip file exists and some app can handle the send intent.
        exportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiManager.this.showMessageDialog(context.getString(R.string.upload_warning_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuiManager.this.showProgressDialog(context.getString(R.string.zipping));
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The export folder is emptied first so that the new archive is
                                // the only output there.
                                ZipUtils.clearExportFolder();
                                ZipUtils.createZipFile(ZipUtils.ZIP_FROM_PATH, ZipUtils.ZIP_TO_PATH, ZipUtils.ZIP_FILE_NAME);
                                GuiManager.this.hideProgressDialog();
                                File file = new File(ZipUtils.ZIP_TO_PATH + ZipUtils.ZIP_FILE_NAME);
                                if(file.exists()) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    // The archive is shared as a file Uri with the zip MIME type,
                                    // so the receiving app gets the file itself.
                                    shareIntent.setType("application/zip");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.chooser_title));
                                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(chooser);
                                    }
                                }
                            }
                        });
                        t.start();
                    }
                });
            }
        });

        ImageButton importBtn = (ImageButton) rootView.findViewById(R.id.import_button);
        // After the user confirms that a restart is needed, a picker opens on the public Downloads
        // folder. The chosen archive is unpacked over the app's data path on a worker thread.
        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiManager.this.showMessageDialog(context.getString(R.string.import_restart_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtil.createFilePickerDialog(context, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), new FileList.OnFileSelectedListener() {
                            @Override
                            public void onSelected(final String directory, final String fileName) {
                                    GuiManager.this.showProgressDialog(context.getString(R.string.saving));
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The directory and file name are joined with no
                                            // separator added between them.
                                            String fileDir = directory + fileName;
                                            File file = new File(fileDir);

                                            // Extraction and the restart happen only if the chosen
                                            // file exists.
                                            if (file.exists()) {
                                                long startTime = System.currentTimeMillis();
                                                DeBugUtil.log("TimeTest", "메인압축해제시작");
                                                ZipUtils.extractZipFiles(file.getPath(), ZipUtils.ZIP_FROM_PATH);
                                                DeBugUtil.log("TimeTest", "메인압축해제끝 : " + ((double) (System.currentTimeMillis() - startTime) / 1000) + "초");
                                                GuiManager.this.hideProgressDialog();
                                                // A new LoadingActivity is started 2000 ms later on
                                                // the main looper, while the main activity finishes
                                                // right away. The app therefore reloads from the
                                                // unpacked data.
                                                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        context.startActivity(new Intent(context, LoadingActivity.class));
                                                    }
                                                }, 2000);
                                                ((MainActivity) context).finish();
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            });
                        }
                });
            }
        });

        RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(com.dalbetix.myclothes.Constants.COLOR_CODE_TITLE);

        // The lists must exist before addWindow runs, since it does nothing while windows is null.
        // The adapter is built on the same window list, so the three windows added below become
        // its tabs.
        clothesItems = new ArrayList<>();
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        windows = new ArrayList<>();
        history = new ArrayList<>();
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(context, windows);
        // The tab order follows the order of these calls: clothes, then sets, then favourites.
        addWindow(new ClothesWindow(context));
        addWindow(new ClothesSetWindow(context));
        addWindow(new ClothesFavoriteWindow(context));
        pager.setAdapter(pagerAdapter);

        // The strip is bound after the pager has its adapter, so it can read the tab titles.
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
        tabStrip.setBackgroundColor(com.dalbetix.myclothes.Constants.COLOR_CODE_TITLE);
        tabStrip.setTextColor(ContextCompat.getColor(context, R.color.white));
        tabStrip.setTextSize(ViewFrameUtil.dpToPixel(context, 18.0f));

        PaintDrawable toolBarBackground = new PaintDrawable(com.dalbetix.myclothes.Constants.COLOR_CODE);
        // A rounded PaintDrawable in the theme colour becomes the toolbar background; the radius
        // comes from a dimension resource.
        toolBarBackground.setCornerRadius(context.getResources().getDimension(R.dimen.floating_background_round));
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        floatingToolbar = (FloatingToolbar) rootView.findViewById(R.id.floatingToolbar);
        floatingToolbar.setBackground(toolBarBackground);
        fab.setBackgroundTintList(ColorStateList.valueOf(com.dalbetix.myclothes.Constants.COLOR_CODE));
        floatingToolbar.setClickListener(new FloatingToolbar.ItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_camera:
                        // Both image sources need at least one folder, because saving a crop asks
                        // the user to pick one. The crop overlay is built before the picker
                        // starts, so maskCropView exists when onActivityResult receives the image.
                        if(FolderManager.getInstance().getFolderList().size() > 0) {
                            setUpMaskCropView();
                            ImageUtil.getCameraImage(context);
                        } else
                            Toast.makeText(context, R.string.empty_folder, Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.action_gallery:
                        if(FolderManager.getInstance().getFolderList().size() > 0) {
                            setUpMaskCropView();
                            ImageUtil.getAlbumImage(context);
                        }
                        else
                            Toast.makeText(context, R.string.empty_folder, Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.action_clothes:
                        // Opens the multi-draw editor; unlike the camera and gallery actions, this
                        // one needs no folder.
                        setUpMultiDrawView();
                        break;
                }
            }

            @Override
            public void onItemLongClick(MenuItem item) {
            }
        });
        // Links the toolbar to the fab; tapping the toolbar's custom view, if there is one, hides
        // the toolbar again.
        floatingToolbar.attachFab(fab);
        final View customView = floatingToolbar.getCustomView();
        if (customView != null) {
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingToolbar.hide();
                }
            });
        }
    }

    public boolean isHistory() {
        // True when at least one overlay is open; false when the list is empty or does not exist
        // yet.
        return (history != null && history.size() != 0);
    }

    /**
     * The context parameter shadows the field inside this method. Any result other than RESULT_OK
     * closes the crop overlay, if one exists, for every request code.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == GET_ALBUM_CODE) {
                // If the Uri cannot be turned into a file path, the image is loaded through the
                // content resolver and written as a PNG to the temp file. That file's path is then
                // used instead. PNG is lossless, so the quality argument of 100 has no effect. On
                // an IOException the path becomes null.
                Uri uri = data.getData();
                String path = ImageUtil.getPath(context, uri);
                if (TextUtils.isEmpty(path)) {
                    File tempFile = new File(Constants.TEMP_PATH + "/" + Constants.TEMP_FILENAME);
                    path = tempFile.getAbsolutePath();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                        path = null;
                    }
                }

                // The sampled bitmap goes to the window that called getAlbumImage. That window is
                // then forgotten, so a second result needs a new request.
                Bitmap bitmap = ImageUtil.decodeSampledBitmapFromPath(context, path, null);
                pendingWindow.setData(bitmap);
                pendingWindow = null;
            } else {
                // Every other request code comes from the camera or gallery launched for the crop
                // screen; ImageUtil loads the result into maskCropView.
                ImageUtil.onActivityResult(context, maskCropView, requestCode, resultCode, data);
            }
        } else{
            if(maskCropLayout != null)
                removeView(maskCropLayout);
        }
    }

    /**
     * Drops the view from the back stack without detaching or animating it; a view that is not in
     * the stack is ignored.
     */
    public void removeHistoryView(View view) {
        if(history != null && history.contains(view))
            history.remove(view);
    }

    /**
     * The view leaves history when the fade-out starts and is detached from rootView when it ends.
     * A call made while another fade-out is running is dropped rather than queued, because the
     * shared animation can track only one listener.
     */
    public void  removeView(final View view) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rootView != null && !removeAnimating) {
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            removeAnimating = true;
                            history.remove(view);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rootView.removeView(view);
                            removeAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(fadeOutAnimation);
                }
            }
        });
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; it has no effect before
     * init has found the fab.
     */
    public void setFloatingButtonVisible(int visible) {
        if(fab !=  null)
            fab.setVisibility(visible);
    }

    /**
     * Builds a new crop overlay on every call and replaces both fields. Confirming runs this
     * chain: cut picture, folder dialog, type dialog, PNG save, then addClothes. After that, the
     * overlay is removed and the clothes window refreshed. The small-image list and the type and
     * folder lists are saved last. A null picture shows the retry message instead.
     */
    public void setUpMaskCropView() {
        maskCropLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.maskcrop_layout, null);
        maskCropView = (MaskCropView) maskCropLayout.findViewById(R.id.maskcropview);

        maskCropLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiManager.this.showProgressDialog(context.getString(R.string.save_image));
                final Bitmap picture = maskCropView.getPicture();
                if(picture != null) {
                    // The progress dialog is closed before the folder and type dialogs open, and
                    // shown again only once a type is chosen and the PNG write begins.
                    GuiManager.this.hideProgressDialog();
                    GuiManager.this.showFolderListDialog(null,new FolderListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(final String folderName) {
                            GuiManager.getInstance().showTypeListDialog(new TypeListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(final String typeName) {
                                    GuiManager.this.showProgressDialog(context.getString(R.string.save_image));
                                    ClothesManager.getInstance().saveBitmapToPNG(ClothesManager.TYPE_CLOTHES, picture, new BitmapUtil.OnSaveBitmapFinishListener() {
                                        @Override
                                        public void onFinish(String path) {
                                            GuiManager.this.hideProgressDialog();
                                            ClothesManager.getInstance().addClothes(picture, path, folderName, typeName);
                                            ((Activity)context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GuiManager.this.removeView(maskCropLayout);
                                                    // The field is cleared only after removeView has
                                                    // been posted; removeView keeps its own reference to
                                                    // the layout, so the fade-out still runs.
                                                    maskCropLayout = null;
                                                    ((ClothesWindow)findWindow("ClothesWindow")).changeData();
                                                }
                                            });
                                            BitmapUtil.saveClothes(context, ClothesManager.getInstance().getClothesList(), BitmapUtil.CLOTHES_MINI_FILENAME, null);
                                            TypeManager.getInstance().saveTypeList();
                                            FolderManager.getInstance().saveFolderList();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    GuiManager.this.hideProgressDialog();
                    GuiManager.this.showMessageDialog(context.getString(R.string.retry_draw_message));
                }
            }
        });

        addView(maskCropLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUpMultiDrawView() {
        // Starts every session with an empty item list and a newly inflated layout. It is
        // clickable so that touches do not pass through to the screens underneath.
        clothesItems.clear();
        multiDrawLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.multidraw_layout, null);
        multiDrawLayout.setClickable(true);
        final View addListLayout = multiDrawLayout.findViewById(R.id.clothes_add_listview_layout);
        final RecyclerView recyclerView = (RecyclerView) addListLayout.findViewById(R.id.clothes_add_listview);
        recyclerView.setHasFixedSize(true);

        // A reversed vertical list stacked from the end, so the add list fills from the bottom of
        // its area.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        ClothesAddRecyclerViewAdapter clothesAddAdapter = new ClothesAddRecyclerViewAdapter(context);
        clothesAddAdapter.setOnItemClickListener(new ClothesAddRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClothesItem item) {
                addMultiDrawView(item);
            }
        });
        recyclerView.setAdapter(clothesAddAdapter);

        final Animation leftInAnimation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        leftInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        final Animation leftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.left_out);
        // The list is hidden only when the slide-out ends, so it stays visible while sliding. The
        // opposite path makes it visible before the slide-in starts.
        leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addListLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        final Button addListBtn = (Button) multiDrawLayout.findViewById(R.id.clothes_add_list_button);
        final Button backBtn = (Button) multiDrawLayout.findViewById(R.id.back_black_button);
        addListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state records whether the add list is open, so each tap
                // toggles between sliding it out and sliding it in.
                if (v.isSelected()) {
                    addListLayout.startAnimation(leftOutAnimation);
                    v.setSelected(false);
                } else {
                    addListLayout.setVisibility(View.VISIBLE);
                    addListLayout.startAnimation(leftInAnimation);
                    v.setSelected(true);
                }
            }
        });

        multiDrawLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is turned off on every canvas piece, and the list and buttons are
                // hidden, so no controls end up in the captured image.
                final int childNum = multiDrawLayout.getChildCount();
                for (int i = 0; i < childNum; i++) {
                    final View view = multiDrawLayout.getChildAt(i);
                    if (view instanceof MultiDrawView) {
                        ((MultiDrawView) view).setInEdit(false);
                    }
                }
                addListLayout.setVisibility(View.GONE);
                addListBtn.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
                GuiManager.this.showProgressDialog(context.getString(R.string.save_image));
                final Bitmap bitmap = captureMultiDrawLayout();
                if(bitmap != null) {
                    // The composed image is saved as a set PNG and added to the set list. The
                    // overlay is then removed and the set window refreshed on the UI thread, and
                    // the small-image set list and the type and folder lists are saved.
                    ClothesManager.getInstance().saveBitmapToPNG(ClothesManager.TYPE_CLOTHES_SET, bitmap, new BitmapUtil.OnSaveBitmapFinishListener() {
                        @Override
                        public void onFinish(String path) {
                            GuiManager.this.hideProgressDialog();
                            ClothesManager.getInstance().addClothesSet(bitmap, path, null);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GuiManager.this.removeView(multiDrawLayout);
                                    ((ClothesSetWindow)findWindow("ClothesSetWindow")).changeData();
                                    multiDrawLayout = null;
                                }
                            });
                            BitmapUtil.saveClothes(context, ClothesManager.getInstance().getClothesSetList(), BitmapUtil.CLOTHES_MINISET_FILENAME, null);
                            TypeManager.getInstance().saveTypeList();
                            FolderManager.getInstance().saveFolderList();
                        }
                    });
                } else{
                    GuiManager.this.hideProgressDialog();
                }
            }
        });

        // Attached straight to rootView rather than through addView, so this method loads a fresh
        // fade-in, starts it and records the layout in history itself. The new animation replaces
        // the shared fadeInAnimation.
        rootView.addView(multiDrawLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        multiDrawLayout.startAnimation(fadeInAnimation);

        addHistory(multiDrawLayout);
    }

    public void showExitMessageDialog(final View.OnClickListener exitListener) {
        // The flag is set before the dialog is posted, so callers on other threads see it at once.
        // The dialog cannot be cancelled by touch, so only its two buttons clear the flag. Confirm
        // acts only when a listener was given.
        exitDialogShowing = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(context.getResources().getString(R.string.notice));
                builder.setMessage(context.getString(R.string.exit_message));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(exitListener != null) {
                            dialog.dismiss();
                            exitListener.onClick(null);
                            exitDialogShowing = false;
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitDialogShowing = false;
                    }
                });
                builder.show();
            }
        });
    }

    public void showFolderListDialog(final ClothesFolder nowFolder, final FolderListAdapter.OnItemClickListener itemClickListener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When moving clothes out of a folder, at least one other folder must exist;
                // otherwise a message replaces the dialog.
                if(nowFolder != null && FolderManager.getInstance().getFolderList().size() <= 1) {
                    showMessageDialog(context.getString(R.string.empty_move_folder));
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.select_folder_title));
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();

                View layout = LayoutInflater.from(context).inflate(R.layout.folderlist_dialog, null);
                dialog.setView(layout);

                RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.folderlist);
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST));
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                // Works on a copy, so removing the current folder leaves FolderManager's list
                // untouched; the current folder is left out because moving to it would do nothing.
                ArrayList<ClothesFolder> folders = new ArrayList<>();
                for(ClothesFolder folder : FolderManager.getInstance().getFolderList())
                    folders.add(folder);
                if(nowFolder != null)
                    folders.remove(nowFolder);

                FolderListAdapter adapter = new FolderListAdapter(context, folders);
                adapter.setOnItemClickListener(new FolderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final String folderName) {
                        // The dialog is dismissed before the callback runs, so the callback may
                        // open the next dialog in a chain, as setUpMaskCropView does with the type
                        // list.
                        dialog.dismiss();
                        if(itemClickListener != null)
                            itemClickListener.onItemClick(folderName);
                    }
                });

                recyclerView.setAdapter(adapter);
                dialog.show();
            }
        });
    }

    /**
     * A notice with a single confirm button that only closes it; it cannot be cancelled by touch.
     */
    public void showMessageDialog(final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.notice));
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Confirm closes the dialog and calls the listener with a null View only when a listener is
     * given; cancel always just closes it.
     */
    public void showMessageDialog(final String message, final View.OnClickListener confirmListener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.notice));
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(confirmListener != null) {
                            dialog.dismiss();
                            confirmListener.onClick(null);
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * As the two-button version, except that cancel also calls its listener, if given, after
     * closing.
     */
    public void showMessageDialog(final String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.notice));
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(confirmListener != null) {
                            dialog.dismiss();
                            confirmListener.onClick(null);
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(cancelListener != null)
                            cancelListener.onClick(null);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Only one progress dialog exists at a time. A call made while one is showing is ignored,
     * message included, and does not reset exitAfterSave.
     */
    public void showProgressDialog(final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog == null) {
                    exitAfterSave = false;
                    DeBugUtil.log(getClass().getSimpleName(), "로딩바 시작 ======");
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Unlike the other dialog helpers, this one is not posted to the UI thread, so it must be
     * called from the UI thread. The listener receives the EditText itself as its View and reads
     * the typed name from it. Empty input shows a retry toast instead.
     */
    public void showTypeAddDialog(final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.new_type));
        builder.setCancelable(false);

        final EditText editText = new EditText(context);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(editText);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null && editText.getText().toString().length() > 0 && !editText.getText().toString().equals("")) {
                    listener.onClick(editText);
                    dialog.dismiss();
                } else{
                    Toast.makeText(context, R.string.retry_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The list shows TypeManager's types. A null type is not passed to the listener, but the
     * dialog is dismissed in every case.
     */
    public void showTypeListDialog(final TypeListAdapter.OnItemClickListener listener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.select_type_title));
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();

                View layout = LayoutInflater.from(context).inflate(R.layout.type_dialog, null);
                dialog.setView(layout);

                RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.typelist);
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST));
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                TypeListAdapter adapter = new TypeListAdapter(context, TypeManager.getInstance().getTypeList());
                adapter.setOnItemClickListener(new TypeListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String type) {
                        if(listener != null && type != null)
                            listener.onItemClick(type);
                        dialog.dismiss();
                    }
                });

                recyclerView.setAdapter(adapter);
                dialog.show();
            }
        });
    }
}
