/*
 * Creates a new clothes folder or, when built with a ClothesListWindow, edits that window's folder
 * in place. onCreate must run first: it looks up the views and sends the done button to one of two
 * handlers, chosen by whether listWindow is set. setData stores a picked cover bitmap and shows
 * it. Both done handlers reject an empty title and a name held by another folder in FolderManager.
 * On success they refresh ClothesWindow, remove this window through GuiManager and hide the
 * keyboard.
 */
package com.dalbetix.myclothes.ui.window.inWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbetix.myclothes.Constants;
import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.ui.window.AbstractWindow;
import com.dalbetix.myclothes.ui.window.ClothesWindow;

public class ClothesFolderMakeWindow extends AbstractWindow implements View.OnClickListener {


    private EditText titleEditText, subtitleEditText;
    private ImageView coverImageView;
    /**
     * Stays null until setData runs. Null means a new folder is built without a cover, or an
     * edited folder keeps its current cover.
     */
    private Bitmap coverBitmap = null;
    /**
     * Non-null puts the window in edit mode for listWindow.getFolder(). Null means create mode.
     */
    private ClothesListWindow listWindow = null;

    /**
     * Hides the soft keyboard through the window token of the given EditText.
     */
    public void downKeyboard(Context context, EditText title) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
    }

    public ClothesFolderMakeWindow(Context context) {
        super(context);


    }

    public ClothesFolderMakeWindow(Context context, ClothesListWindow listWindow) {
        super(context);
        this.listWindow = listWindow;

    }

    @Override
    public void setData(Bitmap bitmap) {
        this.coverBitmap = bitmap;
        // coverImageView is assigned in onCreate, so setData is only safe after onCreate has run.
        coverImageView.setImageBitmap(bitmap);
    }

    @Override
    protected int getLayout() {
        return R.layout.clothes_folder_make_layout;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        coverImageView = (ImageView) findViewById(R.id.cover_layout);
        titleEditText = (EditText) findViewById(R.id.folder_title_edittext);
        findViewById(R.id.back_title_layout).setBackgroundColor(Constants.COLOR_CODE);
        findViewById(R.id.back_button).setOnClickListener(this);
        // In edit mode the header shows the change-title text and the done button gets its own
        // handler. onClick's done branch then serves only create mode.
        if(listWindow != null) {
            ((TextView) findViewById(R.id.back_title_textview)).setText(getContext().getText(R.string.change_title));
            findViewById(R.id.title_done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleEditText.getText().toString().length() == 0 || titleEditText.getText().toString().equals("")) {
                        Toast.makeText(getContext(), getContext().getString(R.string.empty_folder_title), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The folder's own name is not a duplicate, so the subtitle can change alone.
                    ClothesFolder sameName = FolderManager.getInstance().getFolder(titleEditText.getText().toString());
                    // sameName is compared by reference. The folder's current name matches itself,
                    // which lets the subtitle or cover change while the title stays the same.
                    if (sameName != null && sameName != listWindow.getFolder()) {
                        Toast.makeText(getContext(), getContext().getString(R.string.duplicate_folder), Toast.LENGTH_SHORT).show();
                    } else {
                        // The old name is read from the folder before setFolderName changes it, so
                        // the clothes are moved from the old name to the new one.
                        ClothesManager.getInstance().changeFolderName(listWindow.getFolder().getFolderName(), titleEditText.getText().toString());
                        listWindow.getFolder().setFolderName(titleEditText.getText().toString());
                        // The subtitle is always overwritten, even with an empty string.
                        listWindow.getFolder().setSubName(subtitleEditText.getText().toString());
                        if (coverBitmap != null) {
                            listWindow.getFolder().setCoverImage(coverBitmap);
                        }
                        // Refreshes the list window's header and ClothesWindow before this window
                        // is removed.
                        listWindow.changeTitle();
                        ((ClothesWindow) GuiManager.getInstance().findWindow("ClothesWindow")).changeData();
                        GuiManager.getInstance().removeView(ClothesFolderMakeWindow.this);
                        downKeyboard(getContext(), titleEditText);
                    }
                }
            });
        }else{
            findViewById(R.id.title_done_button).setOnClickListener(this);
        }
        subtitleEditText = (EditText) findViewById(R.id.folder_subtitle_edittext);
        findViewById(R.id.folder_cover_addbutton).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            GuiManager.getInstance().removeView(this);
        } else if (id == R.id.folder_cover_addbutton) {
            GuiManager.getInstance().getAlbumImage(this);
        } else if (id == R.id.title_done_button) {
            if (titleEditText.getText().toString().length() == 0 || titleEditText.getText().toString().equals("")) {
                Toast.makeText(getContext(), getContext().getString(R.string.empty_folder_title), Toast.LENGTH_SHORT).show();
                return;
            }
            // In create mode any existing folder with this name blocks creation, because there is
            // no own folder to exclude.
            if (FolderManager.getInstance().getFolder(titleEditText.getText().toString()) != null) {
                Toast.makeText(getContext(), getContext().getString(R.string.duplicate_folder), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // With no cover picked, the two-argument constructor is used.
                if (coverBitmap != null) {
                    FolderManager.getInstance().getFolderList().add(new ClothesFolder(titleEditText.getText().toString(), subtitleEditText.getText().toString(), coverBitmap));
                } else {
                    FolderManager.getInstance().getFolderList().add(new ClothesFolder(titleEditText.getText().toString(), subtitleEditText.getText().toString()));
                }
                ((ClothesWindow) GuiManager.getInstance().findWindow("ClothesWindow")).changeData();
                GuiManager.getInstance().removeView(this);
            }
        }
        // Runs after back, cover pick or a successful create. The early returns for an empty or
        // duplicate title skip it.
        downKeyboard(getContext(), titleEditText);
    }


}
