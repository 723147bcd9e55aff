/*
 * Shows a caller-supplied list of clothes images in reverse order and works in two modes. In
 * normal mode a tap reports the item and its list index to a listener; in multi-selection mode
 * taps toggle each item's checked flag and a checkbox shows it. A long press enters
 * multi-selection with only the pressed item checked, and setMultiMode(false) leaves it and clears
 * every check. The checked flag lives on the ClothesItem objects, so getCheckedItemList and
 * removeCheckedItem read the same state the checkboxes draw.
 */
package com.dalbetix.myclothes.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.model.ClothesItem;

import java.util.ArrayList;

public class ClothesRecyclerViewAdapter extends RecyclerView.Adapter<ClothesRecyclerViewAdapter.CloathesViewHolder> {

  private ArrayList<ClothesItem> itemList;

  private Context context;

  /**
   * True while rows show checkboxes and taps toggle selection instead of calling the listener.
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
   * Removes each given item by equality, one occurrence for each entry in the argument list.
   */
  public void removeItem(ArrayList<ClothesItem> list) {
    for(ClothesItem clothesItem : list) {
      itemList.remove(clothesItem);
    }
  }

  public void removeCheckedItem() {
    // Checked items are collected first and removed in a second loop, because removing from
    // itemList inside its own for-each would throw ConcurrentModificationException.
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

    public CloathesViewHolder(View view) {
      super(view);
      this.backGround = view.findViewById(R.id.clothes_view_background);
      this.imageView = (ImageView) view.findViewById(R.id.clothes_imageview);
      this.checkBox = (CheckBox) view.findViewById(R.id.clothes_checkbox);
    }
  }

  public ClothesRecyclerViewAdapter(Context context, ArrayList<ClothesItem> itemList) {
    this.itemList = itemList;
    this.context = context;
  }

  public ClothesItem getItem(int position) {
    if(itemList != null && itemList.size() > position) {
      return (itemList.get(position));
    } else {
      return null;
    }
  }

  @Override
  public CloathesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clothes_item, null);
    return new CloathesViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CloathesViewHolder holder, final int i) {

    // Maps the adapter position to the list index in reverse: with 5 items, row 0 binds index 4
    // and row 4 binds index 0. Listeners receive this list index, not the adapter position.
    final int position = itemList.size() - 1 - i;
    final ClothesItem clothesItem = getItem(position); // 거꾸로 보여줌

    // Holders are reused, so the checkbox is shown or hidden on every bind; otherwise a recycled
    // row could keep a checkbox left over from multi mode.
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
        // In multi mode the full redraw makes the checkbox follow the toggled flag.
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
        // Returning true consumes the press even when nothing happens, so no ordinary click
        // follows a long press. The press is ignored when there is no listener or multi mode is
        // already on.
        if(itemClickListener == null || multiMode) {
          return (true);
        }
        else {
          // Enters selection with only the pressed item checked; unCheckList clears any leftover
          // flags before this one is set.
          multiMode = true;
          unCheckList();
          clothesItem.setChecked(true);
          notifyDataSetChanged();

          itemClickListener.onItemLongClick(clothesItem, position);
          return (true);
        }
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
   * Leaving multi mode clears every check, so the next entry starts from an empty selection.
   */
  public void setMultiMode(boolean multiMode) {
    this.multiMode = multiMode;

    if(!multiMode) unCheckList();
    notifyDataSetChanged();
  }
}
