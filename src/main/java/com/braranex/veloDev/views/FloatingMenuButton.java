/*
 * Builds a floating action button whose main button toggles a list of options read from a menu
 * resource. Attributes choose one of three layouts (with or without text, centered or not) and the
 * menu to load. Expanding shows the list and rotates the main button; collapsing hides it and
 * rotates it back. MenuAdapter draws one row per menu item and hides rows its visibility map marks
 * false. Tapping a row's label or icon passes the item id to the callback and collapses the list.
 * Layout and menu are set up only by the constructors that receive an AttributeSet.
 */
package com.braranex.veloDev.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braranex.veloDev.R;

import java.util.HashMap;

public class FloatingMenuButton extends LinearLayout {
    /**
     * Rotation in degrees when expanded; the time is the animation length in milliseconds.
     */
    private static final int MAIN_BUTTON_ROTATION = 135;
    private static final int MAIN_BUTTON_ROTATION_TIME = 250;

    private View btnMain;
    private ListView lvMenu;

    private MenuAdapter menuAdapter;

    private FloatingMenuButtonListener callback = null;

    private Menu menu = null;

    public FloatingMenuButton(Context context) {
        super(context);
        init();
    }

    public FloatingMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        loadAttributes(attrs, 0);
    }

    public FloatingMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        loadAttributes(attrs, defStyleAttr);
    }

    private void init() {

    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Indices are positions in the styleable array: 0 is centered, 1 the menu resource, 2
        // whether text is shown (default true).
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FloatingMenuButton, defStyleAttr, 0);
        try {
            boolean centered = a.getBoolean(0, false);
            boolean hasText = a.getBoolean(2, true);

            // Must run before initMenu, which sets its adapter on the lvMenu found here.
            loadView(hasText, centered);
            int menuId = a.getResourceId(1, 0);
            if(menuId != 0) { // We have a menu
                initMenu(menuId, centered);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Each of the three layouts must contain view_fmb_btnMain and view_fmb_lvButtons for the
     * lookups below.
     */
    private void loadView(boolean hasText, boolean centered) {
        if(hasText) {
            if(centered) {
                inflate(getContext(), R.layout.view_floating_menu_button_centered, this);
            } else {
                inflate(getContext(), R.layout.view_floating_menu_button, this);
            }
        } else {
            inflate(getContext(), R.layout.view_floating_menu_button_without_text, this);
        }
        btnMain = findViewById(R.id.view_fmb_btnMain);
        btnMain.setOnClickListener(view -> toggle());

        lvMenu = findViewById(R.id.view_fmb_lvButtons);
    }

    private void initMenu(int menuId, boolean centered) {
        // The PopupMenu is only a source of an empty Menu to inflate into; it is never shown.
        menu = new PopupMenu(getContext(), null).getMenu();
        MenuInflater inflater = new MenuInflater(getContext());
        inflater.inflate(menuId, menu);
        // The scan item is hidden here; the adapter copies each item's visible state, so its row
        // starts hidden.
        if (menu.findItem(R.id.menu_scan_qr) != null) {
            menu.findItem(R.id.menu_scan_qr).setVisible(false);
        }
        menuAdapter = new MenuAdapter(menu, centered);
        lvMenu.setAdapter(menuAdapter);
    }

    public void setCallback(FloatingMenuButtonListener callback) {
        this.callback = callback;
    }

    private void toggle() {
        if(isCollapsed())
            expand();
        else
            collapse();
    }

    private boolean isCollapsed() {
        // Anything other than VISIBLE counts as collapsed, so the first tap expands.
        return !(lvMenu.getVisibility() == View.VISIBLE);
    }

    public void collapse() {
        lvMenu.setVisibility(View.GONE);
        btnMain.animate().rotation(0).setDuration(MAIN_BUTTON_ROTATION_TIME).start();
    }

    private void expand() {
        lvMenu.setVisibility(View.VISIBLE);
        btnMain.animate().rotation(MAIN_BUTTON_ROTATION).setDuration(MAIN_BUTTON_ROTATION_TIME).start();
    }

    /**
     * Overrides the shown state of one item by id and redraws the rows; the adapter exists only
     * when a menu attribute was given.
     */
    public void setMenuOptionVisibility(int itemId, boolean visible) {
        menuAdapter.setMenuOptionVisibility(itemId, visible);
    }

    private class MenuAdapter extends BaseAdapter {
        private Menu menu;
        /**
         * Item id mapped to whether its row is shown; seeded from the menu and read in getView.
         */
        private HashMap<Integer, Boolean> visibility;
        private boolean centered;

        MenuAdapter(Menu menu, boolean centered) {
            this.menu = menu;
            this.centered = centered;

            visibility = new HashMap<>();
            for(int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                visibility.put(item.getItemId(), item.isVisible());
            }
        }

        private void setMenuOptionVisibility(int itemId, boolean visible) {
            visibility.put(itemId, visible);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return menu.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return menu.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return menu.getItem(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new row is inflated on every call; convertView is not reused.
            if(centered)
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_floating_menu_item_centered, parent, false);
            else
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_floating_menu_item, parent, false);

            final MenuItem item = getItem(position);

            // Label and icon share this listener: it reports the item id, then collapses the list.
            OnClickListener listener = view1 -> {
                callback.onFloatingMenuButtonOptionSelected(item.getItemId());
                collapse();
            };

            TextView tvLabel = view.findViewById(R.id.fabMenuItem_tvLabel);
            tvLabel.setText(item.getTitle());
            tvLabel.setOnClickListener(listener);

            if(item.getIcon() != null) {
                ImageView ivIcon = view.findViewById(R.id.fabMenuItem_ibIcon);
                ivIcon.setImageDrawable(item.getIcon());
                ivIcon.setOnClickListener(listener);
            }

            // An id missing from the map is treated as hidden.
            Boolean isVisible = visibility.get(item.getItemId());
            view.setVisibility(isVisible != null && isVisible ? View.VISIBLE : View.GONE);
            if(view.getVisibility() == View.GONE) {
                // Hidden rows also get 1-by-1 layout params, shrinking their requested size.
                view.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
            }
            return view;
        }
    }

    public interface FloatingMenuButtonListener {
        void onFloatingMenuButtonOptionSelected(int optionId);
    }
}
