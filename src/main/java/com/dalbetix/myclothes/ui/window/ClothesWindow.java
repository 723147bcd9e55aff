/*
 * Lists clothes folders from FolderManager in a vertical list. Tapping a folder opens a
 * ClothesListWindow, and the add entry opens a ClothesFolderMakeWindow. Each is created, given
 * onCreate and added full size through GuiManager, and both actions are ignored while GuiManager
 * reports history. changeData redraws the list from the adapter's own folder reload.
 */
package com.dalbetix.myclothes.ui.window;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.ui.adapter.FolderRecyclerViewAdapter;
import com.dalbetix.myclothes.ui.window.inWindow.ClothesFolderMakeWindow;
import com.dalbetix.myclothes.ui.window.inWindow.ClothesListWindow;
import com.dalbetix.myclothes.util.DeBugUtil;

public class ClothesWindow extends AbstractWindow {
	private LinearLayoutManager layoutManager;
	private FolderRecyclerViewAdapter adapter;

	public ClothesWindow(Context context) {
		super(context);
	}

	/**
	 * Asks the adapter to rebuild its folder list and redraws, on the Activity's UI thread. Before
	 * onCreate the adapter is null and the call does nothing.
	 */
	public void changeData() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					DeBugUtil.log(getClass().getSimpleName(), "==============화면 갱신==================");
					adapter.setFolderList();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.clothes_layout;
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.title_clothes);
	}

	public void onCreate() {
		super.onCreate();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.clothes_listview);
		recyclerView.setHasFixedSize(true);
		// Vertical and not reversed, so folders appear top to bottom in list order.
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new FolderRecyclerViewAdapter(getContext(), FolderManager.getInstance().getFolderList());
		recyclerView.setAdapter(adapter);
		DeBugUtil.log(getClass().getSimpleName(), "==============화면 초기화==================");
		adapter.setOnItemClickListener(new FolderRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ClothesFolder folder) {
				// While GuiManager.isHistory() is true, the tap is ignored and no window opens.
				if (GuiManager.getInstance().isHistory())
					return;
				DeBugUtil.log(getClass().getSimpleName(), "onItemClick: " + folder.getFolderName());
				ClothesListWindow list = new ClothesListWindow(getContext(), folder);
				list.onCreate();
				// Unlike the set windows, this goes through GuiManager.addView rather than the
				// root view plus addHistory.
				GuiManager.getInstance().addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			@Override
			public void onAddItem() {
				// Same history guard as a folder tap.
				if (GuiManager.getInstance().isHistory())
					return;
				ClothesFolderMakeWindow make = new ClothesFolderMakeWindow(getContext());
				make.onCreate();
				GuiManager.getInstance().addView(make, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}
}
