/*
 * Checks the clothes-type list held by TypeManager through the type dialog that GuiManager opens:
 * the four defaults of a first run, adding a type and deleting one. Each change goes through
 * dialog taps, and each check reads TypeManager's list afterwards.
 */
package com.dalbetix.myclothes;

import static com.dalbetix.myclothes.TestUi.answer;
import static com.dalbetix.myclothes.TestUi.cell;
import static com.dalbetix.myclothes.TestUi.dialog;
import static com.dalbetix.myclothes.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dalbetix.myclothes.common.MainActivity;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.manager.TypeManager;
import com.dalbetix.myclothes.model.ClothesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TypeRulesTest {

    private MainActivity main;

    /**
     * Opens the type list dialog directly, without a screen tap, and returns its list once the
     * looper has run.
     */
    private RecyclerView openTypeDialog() {
        GuiManager.getInstance().showTypeListDialog(null);
        TestUi.idle();
        return dialog().findViewById(R.id.typelist);
    }

    /**
     * The last cell of the type list is the add entry; its button opens a dialog whose content
     * view is the name EditText, confirmed with the positive button. The outcome is not checked
     * here.
     */
    private void addType(String name) {
        RecyclerView types = openTypeDialog();
        tap(cell(types, types.getAdapter().getItemCount() - 1).findViewById(R.id.type_button));
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void aFirstRunHasTheFourDefaultTypes() throws Exception {
        StartAppTest.start();
        assertEquals(Arrays.asList("TOP", "BOTTOM", "SHOES", "CAP"), TypeManager.getInstance().getTypeList());
    }

    @Test
    public void newTypeNeedsANameThatIsNotTaken() throws Exception {
        main = StartAppTest.start();
        addType("HAT");
        // New types go to the end of the list.
        assertEquals(Arrays.asList("TOP", "BOTTOM", "SHOES", "CAP", "HAT"), TypeManager.getInstance().getTypeList());

        // An empty name is refused with a toast.
        addType("");
        assertEquals(main.getString(R.string.retry_message), ShadowToast.getTextOfLatestToast());
        // TOP already exists, so a dialog with the duplicate_type message shows and the list stays
        // at five.
        addType("TOP");
        assertEquals(main.getString(R.string.duplicate_type), shadowOf(dialog()).getMessage().toString());
        assertEquals(5, TypeManager.getInstance().getTypeList().size());
    }

    @Test
    public void aTypeIsDeletedAfterConfirmUnlessClothesUseIt() throws Exception {
        main = StartAppTest.start();
        // A piece of type TOP puts that type in use.
        ClothesManager.getInstance().getClothesList().add(new ClothesItem(null, "a.png", "Summer", "TOP", false));
        // Position 3 is CAP, which no piece uses, so the confirm removes it.
        tap(cell(openTypeDialog(), 3).findViewById(R.id.type_delete_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("TOP", "BOTTOM", "SHOES"), TypeManager.getInstance().getTypeList());

        // TOP at position 0 is in use, so the confirm shows the exist_type_folder toast and the
        // list stays as it was.
        tap(cell(openTypeDialog(), 0).findViewById(R.id.type_delete_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.exist_type_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("TOP", "BOTTOM", "SHOES"), TypeManager.getInstance().getTypeList());
    }
}
