/*
 * Shows every clothes set from ClothesManager in a three-column staggered grid, with a bottom menu
 * for multi-select actions. onCreate must run before the methods that use the adapter. A long
 * press opens the menu, and tapping an item opens a ClothesSelectWindow whose back event reloads
 * this grid. The menu can mark checked items as favorites or delete them; both actions also
 * refresh the window registered as ClothesFavoriteWindow so the two grids agree.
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
import com.dalbetix.myclothes.ui.adapter.ClothesSetRecyclerViewAdapter;
import com.dalbetix.myclothes.ui.window.inWindow.ClothesSelectWindow;

import java.util.ArrayList;

public class ClothesSetWindow extends AbstractWindow {
	private StaggeredGridLayoutManager layoutManager;
	private View bottomLayout;
	private ClothesSetRecyclerViewAdapter adapter = null;

	public ClothesSetWindow(Context context) {
		super(context);
	}

	/**
	 * Reloads the full set list from the manager on the Activity's UI thread; it does nothing
	 * until onCreate has created the adapter.
	 */
	@Override
	public void changeData() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.setItemList(ClothesManager.getInstance().getClothesSetList());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Needs onCreate first, since the adapter is used without a null check.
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
		return R.layout.clothes_set_layout;
	}

	@Override
	public String getTitle() {
		return getContext().getResources().getString(R.string.title_clothes_set);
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
		// Kept in a final local so the long-press listener can reset its state and label.
		final Button allCheckButton = (Button) bottomLayout.findViewById(R.id.allcheck_button);
		allCheckButton.setOnClickListener(clickListener);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.clothes_listview);
		recyclerView.setHasFixedSize(true);
		layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ClothesSetRecyclerViewAdapter(getContext(), ClothesManager.getInstance().getClothesSetList());
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ClothesSetRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ClothesItem clothesItem, int index) {
				// Only opens when GuiManager's history is empty. This window is passed to the
				// select window along with the back callback that reloads the grid.
				if (GuiManager.getInstance().getHistorySize() < 1) {
					final ClothesSelectWindow select = new ClothesSelectWindow(getContext(), clothesItem, ClothesSetWindow.this, new ClothesSelectWindow.OnBackEvent() {
						@Override
						public void onBack() {
							changeData();
						}
						
					});
					select.onCreate();
					GuiManager.getInstance().getRootView().addView(select, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					GuiManager.getInstance().addHistory(select);
				}
			}
			@Override
			public void onItemLongClick(ClothesItem clothesItem, int index) {
				// A long press while the menu is already shown does nothing. Otherwise the menu
				// appears, the floating button hides and the all-check button starts unselected,
				// so its first tap checks everything.
				if (!isVisibleMenu()) {
					bottomLayout.setVisibility(View.VISIBLE);
					GuiManager.getInstance().setFloatingButtonVisible(View.GONE);
					allCheckButton.setSelected(false);
					allCheckButton.setText(getContext().getString(R.string.clothes_allcheck));
				}
			}
		});
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.favorite_button) {
				// Marks each checked item as favorite, then leaves multi-select and refreshes the
				// favorites window so it shows them.
				ArrayList<ClothesItem> items = adapter.getCheckedItemList();
				for (ClothesItem item : items) {
					item.setFavorite(true);
				}
				exitMultiMode();
				GuiManager.getInstance().findWindow("ClothesFavoriteWindow").changeData();
				GuiManager.getInstance().setFloatingButtonVisible(View.VISIBLE);
			} else if (id == R.id.delete_button) {
				GuiManager.getInstance().showMessageDialog(getContext().getString(R.string.remove_message), new OnClickListener() {
					@Override
					public void onClick(View view) {
						// On confirmed delete, each checked item drops its bitmap and leaves the
						// manager's set list, then the adapter removes them. The favorites window
						// is refreshed as well, before this grid reloads and multi-select ends.
						ArrayList<ClothesItem> clothesList = adapter.getCheckedItemList();
						ArrayList<ClothesItem> setList = ClothesManager.getInstance().getClothesSetList();
						for (ClothesItem item : clothesList) {
							item.removeBitmap();
							setList.remove(item);
						}
						adapter.removeItem(clothesList);
						GuiManager.getInstance().findWindow("ClothesFavoriteWindow").changeData();
						changeData();
						exitMultiMode();
						GuiManager.getInstance().setFloatingButtonVisible(View.VISIBLE);
					}
				});
			} else if (id == R.id.allcheck_button) {
				// The selected flag tracks the toggle: the first tap checks all and shows the
				// uncheck label, and the next tap reverses both.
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
