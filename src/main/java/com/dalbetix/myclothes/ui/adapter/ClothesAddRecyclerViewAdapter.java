/*
 * Shows the clothes list held by the ClothesManager singleton as tappable images and passes the
 * tapped item to one optional listener. The list reference is fetched once in the constructor, and
 * getItemCount, getItem and binding all read that same reference. Each bind attaches a click
 * handler that looks up the listener only when tapped, so the listener can be set after the rows
 * are drawn.
 */
package com.dalbetix.myclothes.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.model.ClothesItem;

import java.util.ArrayList;

public class ClothesAddRecyclerViewAdapter extends RecyclerView.Adapter<ClothesAddRecyclerViewAdapter.CloathesViewHolder> {

  private ArrayList<ClothesItem> clothesList;

  private Context context;

  public interface OnItemClickListener {
    void onItemClick(ClothesItem clothesItem);
  }

  private OnItemClickListener itemClickListener;

  public class CloathesViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public CloathesViewHolder(View view) {
      super(view);
      this.imageView = (ImageView) view.findViewById(R.id.clothes_imageview);
    }
  }

  public ClothesAddRecyclerViewAdapter(Context context) {
    this.context = context;
    // The manager's list is read only here; later calls use this stored reference rather than
    // asking the manager again.
    clothesList = ClothesManager.getInstance().getClothesList();
  }

  /**
   * Returns null instead of throwing when the list is missing or the position is at or past its
   * end, e.g. position 3 on a 3-item list.
   */
  public ClothesItem getItem(int position) {
    if(clothesList != null && clothesList.size() > position) {
      return (clothesList.get(position));
    } else {
      return null;
    }
  }
  @Override
  public CloathesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // No parent is passed to inflate, so the view is not attached here; RecyclerView attaches it
    // when the holder is laid out.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clothes_item, null);
    return new CloathesViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CloathesViewHolder holder, final int position) {
    final ClothesItem clothesItem = clothesList.get(position);
    holder.imageView.setImageBitmap(clothesItem.getClothes());
    // The handler captures the item bound at this moment, and a recycled holder gets a new handler
    // on its next bind.
    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(clothesItem);
        }
      }
    });
  }

  public void setOnItemClickListener(OnItemClickListener listener) { this.itemClickListener = listener; }
  @Override public int getItemCount() { return (clothesList != null ? clothesList.size() : 0); }

}
