/*
 * Keeps the list of clothes folders as a process-wide singleton, loads it from and saves it to the
 * app-private file folderList.dat by Java serialization, and removes a folder along with its
 * clothes. On save, each folder becomes a ClothesFolderData, with its cover bitmap turned into
 * bytes by BitmapUtil. On load, each ClothesFolderData becomes a ClothesFolder with the cover
 * decoded back into a bitmap. Loading and saving each run on a new thread and signal completion
 * through the volatile flags. folderList is null until a load finishes, so getFolder, removeFolder
 * and saveFolderList depend on a load having run.
 */
package com.dalbetix.myclothes.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesFolderData;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.window.ClothesWindow;
import com.dalbetix.myclothes.util.BitmapUtil;
import com.dalbetix.myclothes.util.DeBugUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SyncFailedException;
import java.util.ArrayList;

public class FolderManager
{
    private static FolderManager instance = null;

    private Context context = null;

    /**
     * The flag is volatile and is written after folderList is assigned. A thread that reads true
     * therefore also sees the loaded list.
     */
    private volatile boolean folderLoaded = false;

    /**
     * A save clears it when it starts and sets it in the finally block. If context or folderList
     * is null, the thread returns before that try and the flag stays false.
     */
    private volatile boolean folderSaved = false;

    private ArrayList<ClothesFolder> folderList;

    /**
     * ClothesManager.save also uses this as its completion callback.
     */
    public interface OnLoadFinishItem
    {
        public void onFinish(ArrayList<ClothesFolder> list);
    }

    public static FolderManager getInstance()
    {
        if(instance == null)
        {
            instance = new FolderManager();
        }

        return instance;
    }

    public boolean checkSave()
    {
        // This is false from the start of saveFolderList until its thread ends.
        return folderSaved;
    }

    public void destroy()
    {
        // The next getInstance returns a manager with a null list and both flags false.
        instance = null;
        context = null;
    }

    public ClothesFolder getFolder(String folderName)
    {
        ClothesFolder folder = null;

        // The loop does not stop at the first match, so with duplicate names the last match wins;
        // the result is null when nothing matches. This throws if folderList is still null.
        for(ClothesFolder item : folderList)
        {
            if(item.getFolderName().equals(folderName))
            {
                folder = item;
            }
        }
        return folder;
    }

    public ArrayList<ClothesFolder> getFolderList()
    {
        // Returns the live list, not a copy.
        return folderList;
    }

    public void init(Context context)
    {
        this.context = context;

        ClothesWindow clothesWindow = (ClothesWindow)GuiManager.getInstance().findWindow("ClothesWindow");

        // A null result means GuiManager has no window registered under that name.
        if(clothesWindow != null)
        {
            clothesWindow.changeData();
        }
    }

    public boolean isLoaded()
    {
        return folderLoaded;
    }

    // 폴더를 로딩함
    public void loadFolderList(final Context context)
    {
        // Runs on a background thread and uses the context passed in, not the field. Any read
        // failure, including a missing file, gives an empty list; a file that can't be read is first
        // renamed folderList.dat.bak, so the next save doesn't overwrite its folders. folderLoaded
        // is set only after the list is assigned.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // With a null context the thread exits without setting folderLoaded, so isLoaded()
                // stays false.
                if(context == null)
                {
                    return;
                }

                ArrayList<ClothesFolderData> folderDataList = null;

                // openFileInput reads from the app's private files directory. A missing file
                // throws FileNotFoundException, which is caught below.
                try (FileInputStream fis = context.openFileInput("folderList.dat"))
                {
                    ObjectInput in = new ObjectInputStream(fis);
                    // The cast checks only that the object is an ArrayList. Each element is cast
                    // to ClothesFolderData when the loop below reads it.
                    folderDataList = (ArrayList<ClothesFolderData>) in.readObject();
                    fis.close();
                    in.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    folderDataList = new ArrayList<ClothesFolderData>();

                    if(!(e instanceof FileNotFoundException))
                    {
                        context.getFileStreamPath("folderList.dat").renameTo(context.getFileStreamPath("folderList.dat.bak"));
                    }
                }

                DeBugUtil.log(getClass().getSimpleName(), "================폴더 로딩완료==============");

                ArrayList<ClothesFolder> folderList = new ArrayList<ClothesFolder>();

                for(ClothesFolderData item : folderDataList)
                {
                    Bitmap coverImage = null;

                    if(item.getCoverImageData() != null)
                    {
                        // Folders saved without cover bytes keep a null cover image.
                        coverImage = BitmapUtil.byteArrayToBitmap(item.getCoverImageData());
                    }

                    folderList.add(new ClothesFolder(item.getFolderName(), item.getSubName(), coverImage));
                }

                // The whole list is replaced. The field is named through FolderManager.this
                // because the local folderList hides it.
                FolderManager.this.folderList = folderList;

                if(folderList != null)
                {
                    DeBugUtil.log("@@","폴더로딩, list: "+folderList.size());
                }
                else
                {
                    DeBugUtil.log("@@","폴더로딩, list: null");
                }
                folderLoaded = true;
            }
        }).start();
    }

    // 폴더 삭제
    public void removeFolder(String folderName)
    {
        // Matching clothes are collected first and removed in a second loop, because removing them
        // inside the for-each would throw ConcurrentModificationException. ClothesManager's list
        // must already be set.
        ArrayList<ClothesItem> removeArray = new ArrayList<ClothesItem>();

        for(ClothesItem clothesItem : ClothesManager.getInstance().getClothesList())
        {
            if(clothesItem.getFolderName().equals(folderName))
            {
                clothesItem.removeBitmap();
                removeArray.add(clothesItem);
            }
        }

        for(ClothesItem removeItem : removeArray)
        {
            ClothesManager.getInstance().getClothesList().remove(removeItem);
        }

        removeArray.clear();

        ClothesFolder removeItem = null;

        // Only the first folder with this name is removed, while getFolder returns the last. A
        // name that is not found leaves folderList unchanged.
        for(ClothesFolder folder : folderList)
        {
            if(folder.getFolderName().equals(folderName))
            {
                removeItem = folder;
                break;
            }
        }

        if(removeItem != null)
        {
            if(removeItem.getCoverImage() != null)
            {
                // The cover is recycled before the folder is removed, so anyone still holding that
                // bitmap must not draw it.
                removeItem.getCoverImage().recycle();
            }

            folderList.remove(removeItem);
        }
    }

    public void saveFolderList()
    {
        // The flag is cleared on the calling thread before the worker starts, so checkSave() is
        // false as soon as this method returns.
        folderSaved = false;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(context == null || folderList == null)
                {
                    return;
                }

                try
                {
                    ArrayList<ClothesFolderData> dataList = new ArrayList<ClothesFolderData>();

                    for(ClothesFolder item : folderList)
                    {
                        byte[] bytes = null;

                        if(item.getCoverImage() != null)
                        {
                            // A folder without a cover stores null bytes, which loadFolderList
                            // reads back as having no cover.
                            bytes = BitmapUtil.bitmapToByteArray(item.getCoverImage());
                        }

                        dataList.add(new ClothesFolderData(item.getFolderName(), item.getSubName(), bytes));
                    }

                    // write
                    try (FileOutputStream fos = context.openFileOutput("folderList.dat",Context.MODE_PRIVATE))
                    {
                        // MODE_PRIVATE replaces any earlier file, so each save rewrites the whole
                        // list.
                        ObjectOutputStream out = new ObjectOutputStream(fos);

                        out.writeObject(dataList);
                        fos.getFD().sync();
                        fos.close();
                        out.close();
                    }

                    DeBugUtil.log("FolderManager", "저장완료 item: "+dataList.size());
                }
                catch(FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch(SyncFailedException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // This also runs after a caught failure, so folderSaved means the attempt has
                    // ended, not that it succeeded.
                    folderSaved = true;
                    GuiManager.getInstance().checkAndHideProgressDialog();
                }
            }
        }).start();
    }
}
