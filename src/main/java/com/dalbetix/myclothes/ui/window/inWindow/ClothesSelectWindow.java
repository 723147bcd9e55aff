/*
 * Shows one clothes item's image full screen, with a header holding back and delete buttons. The
 * header title shows the item's type, except for clothes-set items. The image is decoded from the
 * item's file in onCreate and freed in onDetachedFromWindow. Delete removes the item's bitmap,
 * removes the item from the set list or the clothes list, refreshes the matching windows, closes
 * this window and refreshes the parent. backListener and parentWindow are optional and are checked
 * for null before use.
 */
package com.dalbetix.myclothes.ui.window.inWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.myclothes.Constants;
import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.window.AbstractWindow;

public class ClothesSelectWindow extends AbstractWindow {
    private ClothesItem clothesItem;
    private Bitmap clothesBitmap;
    private ImageView imageView;
    /**
     * Called on back before this window is removed. Stays null with the one-argument constructor.
     */
    private OnBackEvent backListener;
    /**
     * Its changeData runs after a delete, so a list that opened this window drops the item. Null
     * skips this.
     */
    private AbstractWindow parentWindow;

    public ClothesSelectWindow(Context context, ClothesItem clothesItem) {
        super(context);
        this.clothesItem = clothesItem;
    }

    public ClothesSelectWindow(Context context, ClothesItem clothesItem, OnBackEvent listener) {
        super(context);
        this.clothesItem = clothesItem;
        this.backListener = listener;
    }

    public ClothesSelectWindow(Context context, ClothesItem clothesItem, AbstractWindow parent, OnBackEvent listener) {
        super(context);
        this.clothesItem = clothesItem;
        this.backListener = listener;
        this.parentWindow = parent;
    }

    @Override
    protected int getLayout() {
        return R.layout.clothes_select_layout;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View titleLayout = findViewById(R.id.back_title_layout);
        titleLayout.setBackgroundColor(Constants.COLOR_CODE);
        titleLayout.findViewById(R.id.back_title_text_layout).setVisibility(View.VISIBLE);
        titleLayout.findViewById(R.id.title_sub_layout).setVisibility(View.GONE);

        // Clothes-set items, whose type is the set marker, keep the layout's default title instead
        // of showing their type.
        if(!clothesItem.getType().equals(ClothesManager.TYPE_CLOTHES_SET_TEMPDATA)) {
            ((TextView) titleLayout.findViewById(R.id.back_title_textview)).setText(clothesItem.getType());
        }
        titleLayout.findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before removeView, while this window is still in place.
                if(backListener != null){
                    backListener.onBack();
                }
                GuiManager.getInstance().removeView(ClothesSelectWindow.this);
            }
        });
        titleLayout.findViewById(R.id.delete_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiManager.getInstance().showMessageDialog(getContext().getString(R.string.remove_message), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bitmap is removed before the item leaves its list. The set marker
                        // type decides which list it leaves and which windows are refreshed.
                        clothesItem.removeBitmap();
                        //set으로 따로 지우고
                        if(clothesItem.getType() != null && clothesItem.getType().equals(ClothesManager.TYPE_CLOTHES_SET_TEMPDATA)){
                            ClothesManager.getInstance().getClothesSetList().remove(clothesItem);
                            GuiManager.getInstance().findWindow("ClothesSetWindow").changeData();
                            GuiManager.getInstance().findWindow("ClothesFavoriteWindow").changeData();
                        }else {
                            ClothesManager.getInstance().getClothesList().remove(clothesItem);
                            GuiManager.getInstance().findWindow("ClothesWindow").changeData();
                        }
                        GuiManager.getInstance().removeView(ClothesSelectWindow.this);
                        // The parent refreshes after this window is removed and after the shared
                        // windows above have reloaded.
                        if(parentWindow != null){
                            parentWindow.changeData();
                        }
                    }
                });
            }
        });
        // BitmapFactory.decodeFile returns null when the file can't be decoded. The ImageView then
        // shows nothing, and the recycle step below skips it.
        clothesBitmap = BitmapFactory.decodeFile(clothesItem.getClothesPath());
        imageView = (ImageView) findViewById(R.id.clothes_select_imageview);
        imageView.setImageBitmap(clothesBitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The image is cleared from the ImageView before the bitmap is recycled, so the view never
        // draws a recycled bitmap. Setting the field to null stops a second detach from recycling
        // it again.
        imageView.setImageBitmap(null);
        if (clothesBitmap != null) {
            clothesBitmap.recycle();
            clothesBitmap = null;
        }
    }


    /**
     * Lets the opener react when the user leaves with the back button. It is not called after a
     * delete.
     */
    public interface OnBackEvent{
        void onBack();
    }
}
