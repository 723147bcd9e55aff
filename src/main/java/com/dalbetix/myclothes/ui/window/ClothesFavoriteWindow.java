/*
 * Shows favorite clothes sets in a three-column staggered grid, with a bottom menu that acts on
 * checked items. onCreate must run first: it inflates the layout, wires the menu buttons to one
 * shared click listener and builds the adapter from ClothesManager's favorite list. Tapping an
 * item opens a ClothesSelectWindow on top, whose back event reloads the grid through changeData.
 * Delete asks for confirmation, then drops each checked item's bitmap and removes it from the
 * manager's set list before refreshing.
 */
package com.dalbetix.myclothes.ui.window;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.ui.adapter.ClothesSetFavoriteRecyclerViewAdapter;
import com.dalbetix.myclothes.ui.window.inWindow.ClothesSelectWindow;

import java.util.ArrayList;

public class ClothesFavoriteWindow extends AbstractWindow {
	private StaggeredGridLayoutManager layoutManager;
	private View bottomLayout;
	private ClothesSetFavoriteRecyclerViewAdapter adapter = null;

	public ClothesFavoriteWindow(Context context) {
		super(context);
	}

	/**
	 * Replaces the adapter's list with the manager's current favorites and redraws. The context
	 * must be an Activity, and the work runs on its UI thread, so callers on other threads can use
	 * it; before onCreate the adapter is null and nothing happens.
	 */
	@Override
	public void changeData() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.setItemList(ClothesManager.getInstance().getFavoriteClothesSetList());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Turns off multi-select and hides the bottom menu. Unlike changeData it does not check for a
	 * null adapter, so onCreate must have run.
	 */
	public void exitMultiMode() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setMultiMode(false);
				hiddenMenu();
			}
		});
	}

	public void changeSpanCount(int spanCount) {
		if (layoutManager != null) {
			layoutManager.setSpanCount(spanCount);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.clothes_favorite_layout;
	}

	@Override
	public String getTitle() {
		return getContext().getResources().getString(R.string.title_clothes_favorite);
	}

	public void hiddenMenu() {
		if (bottomLayout != null) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	public boolean isVisibleMenu() {
		if (bottomLayout != null) {
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		bottomLayout = findViewById(R.id.bottom_layout);
		bottomLayout.findViewById(R.id.favorite_button).setOnClickListener(clickListener);
		bottomLayout.findViewById(R.id.delete_button).setOnClickListener(clickListener);
		bottomLayout.findViewById(R.id.allcheck_button).setOnClickListener(clickListener);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.clothes_listview);
		recyclerView.setHasFixedSize(true);
		// Starts at three columns; changeSpanCount can change this later.
		layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ClothesSetFavoriteRecyclerViewAdapter(getContext(), ClothesManager.getInstance().getFavoriteClothesSetList());
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ClothesSetFavoriteRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ClothesItem clothesItem, int index) {
				// Opens the detail window only when GuiManager's history is empty, so a tap while
				// another window is on top is ignored.
				if (GuiManager.getInstance().getHistorySize() < 1) {
					final ClothesSelectWindow select = new ClothesSelectWindow(getContext(), clothesItem, new ClothesSelectWindow.OnBackEvent() {
						@Override
						public void onBack() {
							changeData();
						}
						
					});
					select.onCreate();
					// The new window fills the shared root view and is pushed onto the history,
					// which blocks further item taps while it stays there.
					GuiManager.getInstance().getRootView().addView(select, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					GuiManager.getInstance().addHistory(select);
				}
			}
			@Override
			public void onItemLongClick(ClothesItem clothesItem, int index) {
			}
		});
	}
	/**
	 * One listener serves all three bottom-menu buttons and branches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.favorite_button) {
				exitMultiMode();
				GuiManager.getInstance().setFloatingButtonVisible(View.VISIBLE);
			} else if (id == R.id.delete_button) {
				GuiManager.getInstance().showMessageDialog(getContext().getString(R.string.remove_message), new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each checked item loses its bitmap and is removed from the manager's
						// clothes set list, then the adapter drops them as a group.
						ArrayList<ClothesItem> clothesList = adapter.getCheckedItemList();
						ArrayList<ClothesItem> setList = ClothesManager.getInstance().getClothesSetList();
						for (ClothesItem item : clothesList) {
							item.removeBitmap();
							setList.remove(item);
						}
						adapter.removeItem(clothesList);
						// changeData reloads from the manager first, then exitMultiMode leaves
						// selection mode. Both are posted to the UI thread in this order.
						changeData();
						exitMultiMode();
						GuiManager.getInstance().setFloatingButtonVisible(View.VISIBLE);
					}
				});
			} else if (id == R.id.allcheck_button) {
				// The button's selected flag records what the next tap does: unselected checks all
				// and relabels to uncheck, selected unchecks all and restores the label.
				if (view.isSelected()) {
					view.setSelected(false);
					((Button) view).setText(getContext().getString(R.string.clothes_allcheck));
					adapter.unCheckList();
				} else {
					view.setSelected(true);
					((Button) view).setText(getContext().getString(R.string.clothes_uncheck));
					adapter.allCheckList();
				}
			}
		}
	};
	
}
