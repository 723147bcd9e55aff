/*
 * Lists folder names as full-width buttons and reports the tapped folder's name to one optional
 * listener. Names come from the ClothesFolder list passed to the constructor, read through
 * getFolderNameAt both at bind time and again at tap time.
 */
package com.dalbetix.myclothes.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.util.DeBugUtil;

import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderListViewHolder> {

  private ArrayList<ClothesFolder> folderList;

  private Context context;

  public interface OnItemClickListener {
    void onItemClick(String folderName);
  }

  private OnItemClickListener itemClickListener;

  public class FolderListViewHolder extends RecyclerView.ViewHolder {
    public Button itemButton;

    public FolderListViewHolder(View view) {
      super(view);
      this.itemButton = (Button) view.findViewById(R.id.folderitem_button);
    }
  }

  public FolderListAdapter(Context context, ArrayList<ClothesFolder> folderList) {
    this.folderList = folderList;
    this.context = context; }

  /**
   * Returns null when the list is null or the position is at or past its size; setText then leaves
   * the button blank.
   */
  private String getFolderNameAt(int position) {
    if(folderList != null && folderList.size() > position) {
      return (folderList.get(position).getFolderName());
    } else {
      return null;
    }
  }
  @Override
  public FolderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating without a parent drops the layout params from the item's XML root, so width
    // MATCH_PARENT and height WRAP_CONTENT are set here explicitly. The cast needs the layout root
    // to be a LinearLayout.
    LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.folderlist_item_layout, null);
    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    return new FolderListViewHolder(v);
  }

  @Override
  public void onBindViewHolder(FolderListViewHolder holder, final int position) {
    DeBugUtil.log("FolderListAdapter", "position: " + position);
    holder.itemButton.setText(getFolderNameAt(position));
    // setTextSize(float) takes scaled pixels, so this is 20sp.
    holder.itemButton.setTextSize(20);
    holder.itemButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(itemClickListener != null) {
          // The name is looked up again when tapped, using the position from bind time, so the
          // listener receives whatever folder sits at that index at tap time.
          itemClickListener.onItemClick(getFolderNameAt(position));
        }
      }
    });
  }

  public void setOnItemClickListener(OnItemClickListener listener) { this.itemClickListener = listener; }
  @Override public int getItemCount() { return (folderList != null ? folderList.size() : 0); }

}
