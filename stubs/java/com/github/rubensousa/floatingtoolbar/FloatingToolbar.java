/*
 * Shows each menu item as a text button labelled with its title and switches between bar and fab
 * at once, with no animation, whereas the FloatingToolbar library shows the items' icons and
 * morphs the fab into the bar.
 */
package com.github.rubensousa.floatingtoolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * Stand-in for the FloatingToolbar library, which no registry serves. A bar that shows the items of
 * the menu named by its floatingMenu attribute as buttons labelled with their titles, then its
 * custom view, a Close button. It starts hidden; tapping the attached fab shows it and hides the
 * fab, and hide() does the reverse.
 */
public class FloatingToolbar extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(MenuItem item);

        void onItemLongClick(MenuItem item);
    }

    private ItemClickListener clickListener;
    private FloatingActionButton fab;
    private Button customView;

    public FloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FloatingToolbar);
        int menuRes = array.getResourceId(R.styleable.FloatingToolbar_floatingMenu, 0);
        array.recycle();
        if (menuRes == 0)
            return;
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button button = addButton(context, item.getTitle());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(item);
                }
            });
            button.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemLongClick(item);
                    return true;
                }
            });
        }
        customView = addButton(context, "Close");
    }

    private Button addButton(Context context, CharSequence text) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(0);
        button.setTextColor(0xFFFFFFFF);
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void attachFab(FloatingActionButton fab) {
        this.fab = fab;
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public View getCustomView() {
        return customView;
    }

    public void hide() {
        setVisibility(GONE);
        if (fab != null)
            fab.setVisibility(VISIBLE);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void show() {
        setVisibility(VISIBLE);
        if (fab != null)
            fab.setVisibility(INVISIBLE);
    }
}
