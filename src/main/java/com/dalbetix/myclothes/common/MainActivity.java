/*
 * Asks for storage-write and network-state permissions, binds the type, folder and clothes
 * managers to this activity, then the GUI manager, and starts Firebase analytics and storage.
 * Activity results and Back presses are passed on to GuiManager. For Back, GuiManager decides
 * whether the activity's default handling runs.
 */
package com.dalbetix.myclothes.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.manager.TypeManager;
import com.dalbetix.myclothes.util.DeBugUtil;

import java.util.ArrayList;

/**
 * Hosts every window through GuiManager. The manager singletons are bound to this activity in
 * onCreate and dropped in onDestroy; a configuration change drops only GuiManager.
 */
public class MainActivity extends AppCompatActivity
{
    private FirebaseAnalytics analytics;
    private FirebaseStorage storage;

    private void initFirebase()
    {
        analytics = FirebaseAnalytics.getInstance(this);
        storage = FirebaseStorage.getInstance();
    }

    private void requestPermission()
    {
        // Both callbacks are empty, so granting or denying changes nothing in this class. Nothing
        // after check() depends on the user's answer.
        PermissionListener permissionListener = new PermissionListener()
        {
            @Override
            public void onPermissionGranted()
            {
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions)
            {
            }
        };
        // The denied message and the three button texts set here are what TedPermission shows when
        // it asks for the two listed permissions.
        new TedPermission(MainActivity.this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE")
                .setRationaleConfirmText(R.string.confirm)
                .setDeniedCloseButtonText(R.string.close)
                .setGotoSettingButtonText(R.string.setting)
                .check();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // GuiManager receives every result, together with this activity, after the base class has
        // handled it.
        GuiManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // A true result from backEvent() lets the default Back handling run, which normally
        // finishes the activity. A false result means GuiManager handled the press itself.
        if(GuiManager.getInstance().backEvent())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestPermission();

        // ClothesManager.init and FolderManager.init look up an existing ClothesWindow (and, for
        // clothes, a ClothesSetWindow) through GuiManager.findWindow and refresh it if one is
        // found. They run before GuiManager.init below.
        TypeManager.getInstance().init(this);
        FolderManager.getInstance().init(this);
        ClothesManager.getInstance().init(this);

        setContentView(R.layout.main_content);

        GuiManager.getInstance().init(this);

        initFirebase();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        DeBugUtil.log(getClass().getSimpleName(), "onDestroy()");

        // destroy() nulls each singleton, so the lists loaded by LoadingActivity are dropped. The
        // next getInstance builds a new, empty manager. A configuration change recreates this
        // activity at once without LoadingActivity, so it keeps the lists and drops only the views.
        GuiManager.getInstance().destroy();
        if(isChangingConfigurations())
        {
            return;
        }
        ClothesManager.getInstance().destroy();
        TypeManager.getInstance().destroy();
        FolderManager.getInstance().destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item goes to the base class; no item is handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Only the base behavior runs here, as in onResume below.
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
