/*
 * Shows a caller-supplied list of clothes items in reverse order, each with an image, a selection
 * checkbox and a bookmark button for the favorite flag. In normal mode a tap reports the item and
 * its list index to the listener. A long press switches to multi-selection with just that item
 * checked, and further taps toggle checks until setMultiMode(false) clears them. Toggling a
 * favorite updates the icon in place and asks the window GuiManager finds as ClothesFavoriteWindow
 * to reload its data.
 */
package com.dalbetix.myclothes.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesItem;

import java.util.ArrayList;

public class ClothesSetRecyclerViewAdapter extends RecyclerView.Adapter<ClothesSetRecyclerViewAdapter.CloathesViewHolder> {

  private ArrayList<ClothesItem> itemList;

  private Context context;

  /**
   * Set by a long press or setMultiMode; while true, checkboxes are visible and taps toggle
   * selection.
   */
  private boolean multiMode;

  public void allCheckList() {
    for(ClothesItem clothesItem : itemList)
    {
      clothesItem.setChecked(true);
    }

    notifyDataSetChanged();
  }

  public void unCheckList() {
    for(ClothesItem clothesItem : itemList)
    {
      clothesItem.setChecked(false);
    }

    notifyDataSetChanged();
  }

  /**
   * Each argument entry removes at most one equal item from itemList.
   */
  public void removeItem(ArrayList<ClothesItem> list) {
    for(ClothesItem clothesItem : list) {
      itemList.remove(clothesItem);
    }
  }

  public void removeCheckedItem() {
    // Removal happens in a second pass, because removing while iterating itemList with for-each
    // would throw ConcurrentModificationException.
    ArrayList<ClothesItem> list = new ArrayList<>();
    for(ClothesItem clothesItem : itemList) {
      if(clothesItem.isChecked()) {
        list.add(clothesItem);
      }
    }

    for(ClothesItem clothesItem : list)
      itemList.remove(clothesItem);
  }

  public ArrayList<ClothesItem> getCheckedItemList()
  {
    ArrayList<ClothesItem> list = new ArrayList<>();
    for(ClothesItem clothesItem : itemList)
    {
      if(clothesItem.isChecked()) {
        list.add(clothesItem);
      }
    }

    return list;
  }

  public interface OnItemClickListener {
    void onItemClick(ClothesItem item, int index);
    void onItemLongClick(ClothesItem item, int index);
  }

  private OnItemClickListener itemClickListener;

  public class CloathesViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public View backGround;
    public ImageView imageView;

    public Button favoriteButton;
    public CloathesViewHolder(View view) {
      super(view);
      this.backGround = view.findViewById(R.id.clothes_view_background);
      this.imageView = (ImageView) view.findViewById(R.id.clothes_imageview);
      this.checkBox = (CheckBox) view.findViewById(R.id.clothes_checkbox);
      this.favoriteButton = (Button) view.findViewById(R.id.favorite_check_button);
    }
  }

  public ClothesSetRecyclerViewAdapter(Context context, ArrayList<ClothesItem> itemList) {
    this.itemList = itemList;
    this.context = context;
  }

  /**
   * Returns null rather than throwing for a null list or a position at or past the end.
   */
  public ClothesItem getItem(int position) {
    if(itemList != null && itemList.size() > position) {
      return (itemList.get(position));
    } else {
      return null;
    }
  }

  @Override
  public CloathesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clothes_set_item, null);
    return new CloathesViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CloathesViewHolder holder, final int i) {
    // Converts the adapter position to a reversed list index, e.g. with 6 items row 1 shows index
    // 4. Listeners get this list index.
    final int position = itemList.size() - 1 - i; // 거꾸로 보여줌

    final ClothesItem clothesItem = getItem(position);


    // Reused holders need the checkbox visibility reset each time, or a row could keep a checkbox
    // from an earlier mode.
    if(multiMode) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(clothesItem.isChecked());
    }
    else
      holder.checkBox.setVisibility(View.GONE);

    holder.imageView.setImageBitmap(clothesItem.getClothes());

    holder.backGround.setBackgroundResource(R.drawable.black_outline_rect);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles the captured item's flag, then redraws everything so every checkbox reflects the
        // current flags.
        if (multiMode) {
          if(clothesItem.isChecked())
            clothesItem.setChecked(false);
          else
            clothesItem.setChecked(true);

          notifyDataSetChanged();
        } else {
          if(itemClickListener != null) {
            itemClickListener.onItemClick(clothesItem, position);
          }
        }
      }
    });
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // A long press is consumed, returning true, even when ignored, so it never also fires the
        // ordinary click. It is ignored when no listener is set or selection is already active.
        if(itemClickListener == null || multiMode) {
          return (true);
        }
        else {
          multiMode = true;
          // Clears all flags first, so after the long press exactly the pressed item is checked.
          unCheckList();
          clothesItem.setChecked(true);
          notifyDataSetChanged();

          // The listener is told after the mode switch, so isMultiMode already returns true inside
          // the callback.
          itemClickListener.onItemLongClick(clothesItem, position);
          return (true);
        }
      }
    });

    // Reset on every bind because the button belongs to a recycled holder.
    if(clothesItem.isFavorite()) holder.favoriteButton.setBackgroundResource(R.drawable.icon_bookmark_on);
    else holder.favoriteButton.setBackgroundResource(R.drawable.icon_bookmark_off);

    holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clothesItem.isFavorite()) {
          clothesItem.setFavorite(false);
          v.setBackgroundResource(R.drawable.icon_bookmark_off);
        }
        else {
          clothesItem.setFavorite(true);
          v.setBackgroundResource(R.drawable.icon_bookmark_on);
        }
        // findWindow's result is used directly, so ClothesFavoriteWindow must be registered with
        // GuiManager before a favorite is toggled.
        GuiManager.getInstance().findWindow("ClothesFavoriteWindow").changeData(); // 즐겨찾기한의상창 갱신
      }
    });
  }

  public void setOnItemClickListener(OnItemClickListener listener) { this.itemClickListener = listener; }

  @Override public int getItemCount() { return (itemList != null ? itemList.size() : 0); }

  public void setItemList(ArrayList<ClothesItem> itemList) {
    this.itemList = itemList;
  }

  public boolean isMultiMode() { return multiMode; }

  /**
   * Switching off unchecks every item so no stale selection survives into normal mode.
   */
  public void setMultiMode(boolean multiMode) {
    this.multiMode = multiMode;

    if(!multiMode) unCheckList();
    notifyDataSetChanged();
  }
}
