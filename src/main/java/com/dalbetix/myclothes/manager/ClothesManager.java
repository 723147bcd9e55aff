/*
 * Holds the in-memory clothes and clothes-set lists as a process-wide singleton, adds downscaled
 * bitmaps to them, filters them by folder or favorite, and saves them through BitmapUtil. The
 * lists are assigned by the loader through setClothesList and setClothesSetList and stay null
 * until then; the add and save methods need them non-null. save() starts two saves, and each
 * save's callback sets one flag, so checkSave() turns true only after both callbacks have run.
 * saveBitmapToPNG writes one bitmap to a timestamped PNG on a new thread and reports the file
 * path, or null on failure.
 */
package com.dalbetix.myclothes.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalbetix.myclothes.Constants;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.window.ClothesSetWindow;
import com.dalbetix.myclothes.ui.window.ClothesWindow;
import com.dalbetix.myclothes.util.BitmapUtil;
import com.dalbetix.myclothes.util.DeBugUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ClothesManager
{
    /**
     * destroy() nulls this reference, so the next getInstance builds a new manager with null lists
     * and all flags false.
     */
    private static ClothesManager instance = null;
    /**
     * Set by init and passed to BitmapUtil by save(); destroy() clears it.
     */
    private Context context = null;

    private boolean miniClothesLoaded = false;
    private boolean miniClothesSetLoaded = false;

    /**
     * The save() callbacks set these to true; the setters can set them to either value.
     */
    private boolean miniClothesSave = false;
    private boolean miniClothesSetSave = false;

    private ArrayList<ClothesItem> clothesList;
    private ArrayList<ClothesItem> clothesSetList;

    /**
     * Each add method overwrites this with computeSampleSize before using it.
     */
    private int sampleSize = 4;

    /**
     * Type codes for saveBitmapToPNG. They pick the subfolder.
     */
    public static final int TYPE_CLOTHES = 100;
    public static final int TYPE_CLOTHES_SET = 200;

    /**
     * Every item added by addClothesSet gets this value as its type.
     */
    public static final String TYPE_CLOTHES_SET_TEMPDATA = "*12*";

    // 픽셀 수가 100000 이하가 될 때까지 축소 배율을 키운다
    private int computeSampleSize(int width, int height)
    {
        int maxPixels = 100000;
        int s = 1;
        int totalSize = width * height;

        // Returns the first divisor that meets the limit. For example, 1000x1000 checks 250000,
        // then 110889, then 62500 and returns 4, giving 250x250. Inputs at or under 100000 pixels
        // return 1.
        while(totalSize > maxPixels)
        {
            s++;
            totalSize = ( width/s )*( height/s );
        }
        return s;
    }

    /*
        옷(ClothesItem) 추가
     */
    public void addClothes(Bitmap original, String name, String folderName, String typeItem)
    {
        // Both sides are divided by the same number, so the aspect ratio is kept up to rounding.
        // For example, 3000x2000 fails at s=7 (428x285 = 121980) and passes at s=8, giving a
        // 375x250 copy.
        sampleSize = computeSampleSize(original.getWidth(), original.getHeight());

        // This throws if clothesList has not been set yet.
        clothesList.add(new ClothesItem(Bitmap.createScaledBitmap(original, original.getWidth()/sampleSize, original.getHeight()/sampleSize, true), name, folderName, typeItem, false));

        // The original is recycled once the scaled copy exists, so the caller must not use it
        // after this call.
        original.recycle();
    }

    /*
        옷세트(ClothesItem) 추가
     */
    public void addClothesSet(Bitmap original, String name, String folderName)
    {
        sampleSize = computeSampleSize(original.getWidth(), original.getHeight());

        // This throws if clothesSetList has not been set yet.
        clothesSetList.add(new ClothesItem(Bitmap.createScaledBitmap(original, original.getWidth()/sampleSize, original.getHeight()/sampleSize, true), name, folderName, TYPE_CLOTHES_SET_TEMPDATA, false));

        original.recycle();
    }

    /*
        이름 바꿀 때, 폴더안에 있는 옷들의 이름도 바꿔주기 위함.
     */
    public void changeFolderName(String from, String to)
    {
        // Only clothesList is updated; items in clothesSetList keep the old folder name. A null
        // list is skipped.
        if(clothesList != null)
        {
            for(ClothesItem clothesItem : clothesList)
            {
                if(clothesItem.getFolderName().equals(from))
                {
                    clothesItem.setFolderName(to);
                }
            }
        }
    }

    public static ClothesManager getInstance()
    {
         // The instance is created lazily, with no locking.
         if(instance == null)
         {
             instance = new ClothesManager();
         }

        return instance;
    }

    //모든게 저장되었는지 체크
    public boolean checkSave()
    {
        // Each save() callback calls GuiManager.checkAndHideProgressDialog right after setting its
        // flag.
        return miniClothesSave && miniClothesSetSave;
    }

    public void destroy()
    {
        // The lists and flags stay on this object. With instance null, though, the next
        // getInstance returns a fresh manager whose lists are null.
        context = null;
        instance = null;
    }

    public ArrayList<ClothesItem> getClothesList()
    {
        // Returns the live list, not a copy; FolderManager.removeFolder removes items through it.
        return clothesList;
    }

    public ArrayList<ClothesItem> getClothesList(String folderName)
    {
        // Always returns a new list, which is empty when clothesList is null or nothing matches.
        // The items in it are the same objects as in clothesList.
        ArrayList<ClothesItem> list = new ArrayList<ClothesItem>();
        if(clothesList != null)
        {
            for (ClothesItem item : clothesList)
            {
                if (item.getFolderName().equals(folderName))
                {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public ArrayList<ClothesItem> getClothesSetList()
    {
        return clothesSetList;
    }

    public ArrayList<ClothesItem> getFavoriteClothesSetList()
    {
        // Same pattern as getClothesList(folderName): a new list, empty when clothesSetList is
        // null.
        ArrayList<ClothesItem> list = new ArrayList<ClothesItem>();

        if(clothesSetList != null)
        {
            for (ClothesItem item : clothesSetList)
            {
                if (item.isFavorite())
                {
                    list.add(item);
                }
            }
        }

        return list;
    }

    public void init(Context context)
    {
        this.context = context;

        // A null result means GuiManager has no window registered under that name, and nothing is
        // refreshed.
        ClothesWindow clothesWindow = (ClothesWindow)GuiManager.getInstance().findWindow("ClothesWindow");

        if(clothesWindow != null)
        {
            clothesWindow.changeData();
        }

        ClothesSetWindow clothesSetWindow = (ClothesSetWindow) GuiManager.getInstance().findWindow("ClothesSetWindow");

        if(clothesSetWindow != null)
        {
            clothesSetWindow.changeData();
        }
    }

    public boolean isLoaded()
    {
        // True only once both loaded flags have been set through their setters.
        return miniClothesLoaded && miniClothesSetLoaded;
    }

    // 옷 저장.
    public void save()
    {
        DeBugUtil.log(getClass().getSimpleName(), "save ClothesList : "+clothesList+" ClothesSetList: "+clothesSetList);
        // Both lists must be non-null here, since size() is called on each.
        DeBugUtil.log(getClass().getSimpleName(), "save ClothesList : "+clothesList.size()+" ClothesSetList: "+clothesSetList.size());

        // The two saves report back through FolderManager.OnLoadFinishItem, and the list argument
        // is ignored. The flags are set only to true here, so checkSave() turns true after the
        // second callback.
        BitmapUtil.saveClothes(context, clothesList, BitmapUtil.CLOTHES_MINI_FILENAME, new FolderManager.OnLoadFinishItem()
        {
            @Override
            public void onFinish(ArrayList<ClothesFolder> list)
            {
                miniClothesSave = true;
                DeBugUtil.log("saveClothes","옷저장 완료 ");
                GuiManager.getInstance().checkAndHideProgressDialog();
            }
        });

        BitmapUtil.saveClothes(context, clothesSetList, BitmapUtil.CLOTHES_MINISET_FILENAME, new FolderManager.OnLoadFinishItem()
        {
            @Override
            public void onFinish(ArrayList<ClothesFolder> list)
            {
                miniClothesSetSave = true;
                DeBugUtil.log("saveClothes","옷세트저장 완료 ");
                GuiManager.getInstance().checkAndHideProgressDialog();
            }
        });
    }

    public void saveBitmapToPNG(final int type, final Bitmap bitmap, final BitmapUtil.OnSaveBitmapFinishListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The file name is System.currentTimeMillis() followed by .png.
                String name = System.currentTimeMillis()+".png";
                String folderPath;

                // TYPE_CLOTHES goes to Clothes/ and TYPE_CLOTHES_SET to ClothesSet/. Any other int
                // goes directly into CLOTHES_PATH.
                if(type == TYPE_CLOTHES)
                {
                    folderPath = Constants.CLOTHES_PATH + "/Clothes/";
                }
                else if(type == TYPE_CLOTHES_SET)
                {
                    folderPath = Constants.CLOTHES_PATH + "/ClothesSet/";
                }
                else
                {
                    folderPath = Constants.CLOTHES_PATH + "/";
                }

                String filePath = folderPath+name;

                FileOutputStream out = null;

                try
                {
                    File folder = new File(folderPath);

                    if(!folder.isDirectory())
                    {
                        // mkdirs also creates CLOTHES_PATH if it is missing. Its result is not
                        // checked, so a failure surfaces as FileNotFoundException when the stream
                        // is opened.
                        folder.mkdirs();
                    }

                    out = new FileOutputStream(filePath);

                    // 비트맵을 PNG파일로 변환
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // The quality value 100 has no effect for PNG, which is lossless.
                    out.close();
                }
                catch (FileNotFoundException e)
                {
                    // Both failure paths report null and return, so a non-null path means the file
                    // was written and closed.
                    Log.e("FileNotFoundException", e.getMessage());
                    if(listener != null)
                    {
                        listener.onFinish(null);
                    }
                    return;
                }
                catch (IOException e)
                {
                    Log.e("IOException", e.getMessage());
                    if(listener != null)
                    {
                        listener.onFinish(null);
                    }
                    return;
                }

                if(listener != null)
                {
                    // The listener runs on this worker thread, not the main thread, so any UI work
                    // inside it has to be posted to the main thread.
                    listener.onFinish(filePath);
                }
            }
        }).start();
    }

    public void setClothesList(ArrayList<ClothesItem> clothesList)
    {
        // Stores the caller's list itself, so later additions and removals go into that same list.
        this.clothesList = clothesList;
    }

    public void setClothesSetList(ArrayList<ClothesItem> clothesSetList)
    {
        this.clothesSetList = clothesSetList;
    }

    /**
     * isLoaded() reads this flag and miniClothesSetLoaded. Nothing in this class sets them, so
     * both setters must be called before isLoaded() can return true.
     */
    public void setMiniClothesLoaded(boolean miniClothesLoaded)
    {
        this.miniClothesLoaded = miniClothesLoaded;
    }

    public void setMiniClothesSave(boolean miniClothesSave)
    {
        this.miniClothesSave = miniClothesSave;
    }

    public void setMiniClothesSetLoaded(boolean miniClothesSetLoaded)
    {
        this.miniClothesSetLoaded = miniClothesSetLoaded;
    }

    public void setMiniClothesSetSave(boolean miniClothesSetSave)
    {
        this.miniClothesSetSave = miniClothesSetSave;
    }
}
