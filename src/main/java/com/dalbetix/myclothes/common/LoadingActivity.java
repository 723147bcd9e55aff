/*
 * Shows a fading splash screen while it starts loading the saved types, folders, clothes and
 * clothes sets into the manager singletons, then hands off to MainActivity. Each clothes callback
 * stores the list it receives, even a null one, straight into ClothesManager. Folder loading runs
 * on its own thread. The switch to MainActivity runs on a fixed 2000 ms timer and does not wait
 * for any of these callbacks.
 */
package com.dalbetix.myclothes.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.TypeManager;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.util.BitmapUtil;
import com.dalbetix.myclothes.util.DeBugUtil;

import java.util.ArrayList;

public class LoadingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_layout);
        Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        View startLayout = findViewById(R.id.loading_layout);
        startLayout.startAnimation(fadein);




        // loadFolderList starts a background thread and returns at once; its result becomes
        // visible through FolderManager.isLoaded().
        TypeManager.getInstance().loadTypeList(this);
        FolderManager.getInstance().loadFolderList(LoadingActivity.this);

        BitmapUtil.loadClothes(LoadingActivity.this, BitmapUtil.CLOTHES_MINI_FILENAME, new BitmapUtil.OnLoadFinishListener()
        {
            @Override
            public void onFinish(ArrayList<ClothesItem> list)
            {
                if(list != null)
                {
                    DeBugUtil.log("@@", "옷로딩, list: "+list.size());
                }
                else
                {
                    DeBugUtil.log("@@", "옷로딩, list: null");
                }
                // A null list is stored unchanged. getClothesList(folderName) then returns an
                // empty list.
                ClothesManager.getInstance().setClothesList(list);
            }
        });
        BitmapUtil.loadClothes(LoadingActivity.this, BitmapUtil.CLOTHES_MINISET_FILENAME, new BitmapUtil.OnLoadFinishListener()
        {
            @Override
            public void onFinish(ArrayList<ClothesItem> list)
            {
                if(list != null)
                {
                    DeBugUtil.log("@@", "옷세트, list: "+list.size());
                }
                else
                {
                    DeBugUtil.log("@@", "옷세트, list: null");
                }
                // When this list is null, getFavoriteClothesSetList returns an empty list.
                ClothesManager.getInstance().setClothesSetList(list);
            }
        });

        // onCreate runs on the main thread, so this Handler posts to the main looper. The Runnable
        // runs there after 2000 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                startActivity(intent);
                // finish() takes the splash screen off the back stack, so Back from MainActivity
                // does not return here.
                finish();
                // This comes after startActivity and finish so that the fade animations replace
                // the default transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, 2000);
    }
}
