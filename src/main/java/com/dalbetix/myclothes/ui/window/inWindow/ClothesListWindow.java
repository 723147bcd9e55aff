/*
 * Shows one folder's clothes in a three-column staggered grid, under a header with the folder
 * name, subtitle and item count. The header buttons go back, delete the folder after a confirm
 * dialog, or open ClothesFolderMakeWindow in edit mode for this window. Tapping an item opens
 * ClothesSelectWindow. A long press shows a bottom menu that moves, deletes, checks all or sends
 * the checked items to the multi-draw view. After a move or delete, update refreshes
 * ClothesWindow, leaves multi mode and recounts. onCreate creates the adapter, and changeTitle,
 * exitMultiMode and update read it.
 */
package com.dalbetix.myclothes.ui.window.inWindow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbetix.myclothes.Constants;
import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.adapter.ClothesRecyclerViewAdapter;
import com.dalbetix.myclothes.ui.adapter.FolderListAdapter;
import com.dalbetix.myclothes.ui.window.AbstractWindow;

import java.util.ArrayList;

public class ClothesListWindow extends AbstractWindow {

    /**
     * Null until onCreate runs. changeData checks for null, but the other users of the adapter do
     * not.
     */
    private ClothesRecyclerViewAdapter adapter = null;
    private View bottomLayout;
    private TextView countTextView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Fetched once in onCreate to seed the adapter. changeData later gives the adapter a fresh
     * list from ClothesManager, so this field can go stale.
     */
    private ArrayList<ClothesItem> clothesList;
    private ClothesFolder folder;
    private View titleLayout;

    public ClothesListWindow(Context context, ClothesFolder folder) {
        super(context);
        this.folder = folder;
    }

    @Override
    public void changeData() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setItemList(ClothesManager.getInstance().getClothesList(folder.getFolderName()));
                    adapter.notifyDataSetChanged();
                    // The count comes from the adapter after the list swap, so it matches what the
                    // grid shows.
                    countTextView.setText(String.valueOf(adapter.getItemCount()));
                }
            }
        });
    }

    /**
     * Turns multi mode off and hides the menu. It needs adapter to be set.
     */
    public void exitMultiMode() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted like changeData, so this runs after the caller returns, not at once.
                adapter.setMultiMode(false);
                hiddenMenu();
            }
        });
    }

    public void changeTitle() {
        // The views checked here are only set in onCreate. Before that, the call does nothing.
        if (titleLayout != null && folder != null && countTextView != null) {
            ((TextView) titleLayout.findViewById(R.id.back_title_textview)).setText(folder.getFolderName());
            if (folder.getSubName() != null && folder.getSubName().length() > 0) {
                ((TextView) titleLayout.findViewById(R.id.back_subtitle_textview)).setText(folder.getSubName());
            } else {
                ((TextView) titleLayout.findViewById(R.id.back_subtitle_textview)).setText("");
                // An empty subtitle also hides the separator line under the title.
                titleLayout.findViewById(R.id.title_line_view).setVisibility(View.GONE);
            }
            countTextView.setText(String.valueOf(adapter.getItemCount()));
        }
    }

    public ClothesRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public ClothesFolder getFolder() {
        return folder;
    }

    @Override
    protected int getLayout() {
        return R.layout.clothes_list_layout;
    }

    /**
     * One listener serves all four bottom-menu buttons and dispatches on the view id.
     */
    OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.move_button) {
                GuiManager.getInstance().showFolderListDialog(ClothesListWindow.this.folder, new FolderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String foldername) {
                        ArrayList<ClothesItem> checkedList = adapter.getCheckedItemList();
                        ArrayList<ClothesItem> changeList = new ArrayList<>();
                        for (ClothesItem item : checkedList) {
                            // A move only rewrites each checked item's folder name.
                            // adapter.removeItem then drops those items from this grid.
                            item.setFolderName(foldername);
                            changeList.add(item);
                        }

                        adapter.removeItem(changeList);
                        update();
                    }
                });
            } else if (id == R.id.delete_button) {
                GuiManager.getInstance().showMessageDialog(getContext().getString(R.string.remove_message), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ClothesItem> removeList = adapter.getCheckedItemList();
                        // Deleted items are removed from ClothesManager's full clothes list, and
                        // each item's bitmap is removed first.
                        ArrayList<ClothesItem> itemList = ClothesManager.getInstance().getClothesList();
                        for (ClothesItem item : removeList) {
                            item.removeBitmap();
                            itemList.remove(item);
                        }
                        adapter.removeItem(removeList);
                        update();
                    }
                });


            } else if (id == R.id.allcheck_button) {
                // The selected state of the button tracks whether everything is checked. Each
                // press flips the state, the label and the adapter's checks together.
                if (v.isSelected()) {
                    v.setSelected(false);
                    ((Button) v).setText(getContext().getString(R.string.clothes_allcheck));
                    adapter.unCheckList();
                } else {
                    v.setSelected(true);
                    ((Button) v).setText(getContext().getString(R.string.clothes_uncheck));
                    adapter.allCheckList();
                }
            } else if (id == R.id.clothes_button) {
                // The multi-draw view is set up first, then each checked item is added to it.
                GuiManager.getInstance().setUpMultiDrawView();

                for (ClothesItem item : adapter.getCheckedItemList()) {
                    GuiManager.getInstance().addMultiDrawView(item);
                }

            }
        }
    };


    @Override
    public String getTitle() {
        return null;
    }

    public void hiddenMenu() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public boolean isVisibleMenu() {
        return (bottomLayout != null) && (bottomLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.findViewById(R.id.move_button).setOnClickListener(menuClickListener);
        bottomLayout.findViewById(R.id.delete_button).setOnClickListener(menuClickListener);
        Button allCheckButton = (Button) bottomLayout.findViewById(R.id.allcheck_button);
        allCheckButton.setOnClickListener(menuClickListener);
        bottomLayout.findViewById(R.id.clothes_button).setOnClickListener(menuClickListener);


        // Loaded by this folder's name. The grid's first contents and the first count both come
        // from this list.
        clothesList = ClothesManager.getInstance().getClothesList(folder.getFolderName());
        titleLayout = findViewById(R.id.title);
        countTextView = (TextView) titleLayout.findViewById(R.id.back_count_textview);
        titleLayout.setBackgroundColor(Constants.COLOR_CODE);
        titleLayout.findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiManager.getInstance().removeView(ClothesListWindow.this);
            }
        });
        titleLayout.findViewById(R.id.delete_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiManager.getInstance().showMessageDialog(getContext().getString(R.string.delete_folder_message), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The folder is removed by name, then this window closes and ClothesWindow
                        // reloads.
                        FolderManager.getInstance().removeFolder(folder.getFolderName());
                        GuiManager.getInstance().removeView(ClothesListWindow.this);
                        GuiManager.getInstance().findWindow("ClothesWindow").changeData();

                    }
                });

            }
        });

        titleLayout.findViewById(R.id.back_title_text_layout).setVisibility(View.VISIBLE);
        ((TextView) titleLayout.findViewById(R.id.back_title_textview)).setText(folder.getFolderName());
        if (folder.getSubName() != null && folder.getSubName().length() > 0) {
            ((TextView) titleLayout.findViewById(R.id.back_subtitle_textview)).setText(folder.getSubName());
        } else {
            ((TextView) titleLayout.findViewById(R.id.back_subtitle_textview)).setText("");
            titleLayout.findViewById(R.id.title_line_view).setVisibility(View.GONE);
        }
        // The first count uses clothesList.size(). Later counts use adapter.getItemCount().
        countTextView.setText(String.valueOf(clothesList.size()));
        titleLayout.findViewById(R.id.title_change_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreate runs before the window is added to the root view at full size and
                // pushed onto GuiManager's history. This is the same order used for
                // ClothesSelectWindow below.
                ClothesFolderMakeWindow mWindow = new ClothesFolderMakeWindow(getContext(), ClothesListWindow.this);
                mWindow.onCreate();
                GuiManager.getInstance().getRootView().addView(mWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                GuiManager.getInstance().addHistory(mWindow);

            }
        });


        RecyclerView clothesListView = (RecyclerView) findViewById(R.id.clothes_listview);
        clothesListView.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        clothesListView.setLayoutManager(layoutManager);
        adapter = new ClothesRecyclerViewAdapter(getContext(), clothesList);
        clothesListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClothesRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClothesItem item, int position) {
                // The detail window opens only while GuiManager's history holds fewer than two
                // windows. Otherwise the tap is ignored.
                if (GuiManager.getInstance().getHistorySize() < 2) {
                    ClothesSelectWindow clothesSelectWindow = new ClothesSelectWindow(getContext(), item, ClothesListWindow.this, new ClothesSelectWindow.OnBackEvent() {
                        @Override
                        public void onBack() {
                            // When the user goes back from the detail window, the grid reloads
                            // from ClothesManager, so a delete there shows up here.
                            changeData();
                        }
                    });
                    clothesSelectWindow.onCreate();
                    GuiManager.getInstance().getRootView().addView(clothesSelectWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    GuiManager.getInstance().addHistory(clothesSelectWindow);
                }
            }

            @Override
            public void onItemLongClick(ClothesItem item, int position) {
                // A long press only matters while the menu is hidden. It shows the menu and resets
                // the check-all button to its unselected state and label.
                if (!isVisibleMenu()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    allCheckButton.setSelected(false);
                    allCheckButton.setText(getContext().getString(R.string.clothes_allcheck));
                    return;
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Refreshes ClothesWindow and posts the exit from multi mode. The count is then set straight
     * away from the adapter, which removeItem has already updated.
     */
    public void update() {
        GuiManager.getInstance().findWindow("ClothesWindow").changeData();
        exitMultiMode();
        countTextView.setText(String.valueOf(adapter.getItemCount()));
    }
}
