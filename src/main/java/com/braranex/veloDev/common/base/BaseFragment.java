package com.braranex.veloDev.common.base;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.help.HelpDialog;
import com.braranex.veloDev.common.help.HelpType;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.views.FloatingMenuButton;

public class BaseFragment extends Fragment {

    protected void bindButterKnife(View mainView) {
        unbinder = ButterKnife.bind(this, mainView);
    }

    private Unbinder unbinder = null;
    private SearchListener callback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delayedSearch != null) {
            delayedSearch.removeCallbacks(runnableSearch);
        }
        // Null when bindButterKnife was never called for this view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void onSetupActivityLook(View mainView, Toolbar toolbar, FloatingMenuButton floatingMenuButton) {
        toolbar.setVisibility(View.GONE);
        floatingMenuButton.setVisibility(View.GONE);
    }

    public void onRestoreActivityLook(View mainView, Toolbar toolbar, FloatingMenuButton floatingMenuButton) {
        toolbar.setVisibility(View.VISIBLE);
        floatingMenuButton.setVisibility(View.VISIBLE);
    }

    /**
     * Pomocna metoda pro kontrolu realneho stavu fragmentu (zda ma navazanou aktivitu, zda je funkcni a zda je vazan na aktivitu).
     * @return true, pokud je fragment v poradku
     */
    protected boolean isActivityAvailable() {
        // Listeners can fire after the fragment is detached or while the activity finishes; every
        // callback here checks this before touching getActivity().
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    /**
     * Vychozi metoda pro nastaveni fragmentu.
     * Provede nabindovani ButterKnife, postavi vychozi nastaveni FMB, Toolbaru a zapati.
     * @param mainView Hlavni pohled fragmentu (resp. pohled, ktery drzi v sobe layout fragmentu).
     * @param title Nazev, ktery se zobrazi v horni liste.
     */
    protected void setupDefault(View mainView, String title) {
        // Binding first makes the subclass's injected views ready before the rest of the setup.
        // The layout must contain floatingMenuButton, tvToolbarTitle, btnToggleDrawer and the four
        // footer buttons, otherwise the calls below throw.
        bindButterKnife(mainView);
        FloatingMenuButton fmb = mainView.findViewById(R.id.floatingMenuButton);
        setupDefaultFloatingMenuButton(fmb);
        setupToolbar(mainView, title);
        setupDefaultFooter(mainView);

    }

    protected void setupDefault(View mainView, int titleResId) {
        // Resolves the title through the view's context, unlike the int variant of
        // setupToolbarWithBackButton, which needs the fragment attached for getString.
        setupDefault(mainView, mainView.getContext().getString(titleResId));
    }

    /**
     * Vychozi metoda pro nastaveni fragmentu s tlacitkem zpet.
     * Provede nabindovani ButterKnife, postavi vychozi nastaveni FMB, Toolbaru a zapati.
     * @param mainView Hlavni pohled fragmentu (resp. pohled, ktery drzi v sobe layout fragmentu).
     * @param title Nazev, ktery se zobrazi v horni liste.
     */
    protected void setupDefaultWithBackButton(View mainView, String title) {
        bindButterKnife(mainView);
        FloatingMenuButton fmb = mainView.findViewById(R.id.floatingMenuButton);
        setupDefaultFloatingMenuButton(fmb);
        setupToolbarWithBackButton(mainView, title);
        setupDefaultFooter(mainView);
    }

    protected void setupDefaultWithBackButton(View mainView, int titleResId) {
        setupDefaultWithBackButton(mainView, mainView.getContext().getString(titleResId));
    }

    /**
     * Postavi vychozi nastaveni Toolbaru, coz znamena nastavi titulek a postavi vychozi listener na tlacitko leveho meny
     * @param mainView Hlavni pohled fragmentu (resp. pohled, ktery drzi v sobe layout fragmentu).
     * @param title Nazev, ktery se zobrazi v horni liste.
     */
    protected void setupToolbar(View mainView, String title) {
        TextView tvTitle = mainView.findViewById(R.id.tvToolbarTitle);
        tvTitle.setText(title);

        // Tlacitko leveho menu
        View btnToggleDrawer = mainView.findViewById(R.id.btnToggleDrawer);
        btnToggleDrawer.setOnClickListener(v -> {
            this.toggleDrawer();
        });
    }
    /**
     * Postavi vychozi nastaveni Toolbaru s tlacitkem zpet, coz znamena nastavi titulek a postavi listener tlacitka zpet
     * @param mainView Hlavni pohled fragmentu (resp. pohled, ktery drzi v sobe layout fragmentu).
     * @param titleResId Id z resources, pro nazev, ktery se zobrazi v horni liste.
     */
    protected void setupToolbarWithBackButton(View mainView, int titleResId) {
        // Fragment.getString throws if the fragment is not attached to a context.
        setupToolbarWithBackButton(mainView, getString(titleResId));
    }

    /**
     * Postavi vychozi nastaveni Toolbaru s tlacitkem zpet, coz znamena nastavi titulek a postavi listener tlacitka zpet
     * @param mainView Hlavni pohled fragmentu (resp. pohled, ktery drzi v sobe layout fragmentu).
     * @param title Nazev, ktery se zobrazi v horni liste.
     */
    protected void setupToolbarWithBackButton(View mainView, String title) {
        TextView tvTitle = mainView.findViewById(R.id.tvToolbarTitle);
        tvTitle.setText(title);

        // Tlacitko zpet
        ImageView iv = mainView.findViewById(R.id.btnToggleDrawer);
        iv.setImageResource(R.drawable.ic_arrow_back);
        iv.setOnClickListener(v -> {
            if (this.isActivityAvailable()) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Metoda, ktera otevira/zavira levou listu. Pokud se neco podari, vraci true (jen pro kontrolu).
     * @return true, pokud se podari listu otevrit/zavirit a metoda probehne bez problemu, jinak false
     */
    protected boolean toggleDrawer() {
        if (this.isActivityAvailable()) {
            final DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
            if (drawer != null) {
                // Gravity.START follows layout direction, so this works in right-to-left locales
                // too.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
                // Returns true whether the drawer was opened or closed; false means no activity or
                // no drawer_layout.
                return true;
            }

        }

        return false;
    }

    /**
     * Postavi vychozi nastaveni tlacitka FMB
     * @param fmb Tlacitko, ktere chceme nastavovat
     */
    protected void setupDefaultFloatingMenuButton(FloatingMenuButton fmb) {
        fmb.setCallback(option -> {
            // Option selections are dropped silently when the host is not MainActivity.
            if (this.isActivityAvailable() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onFloatingMenuButtonOptionSelected(option);
            }
        });
    }

    /**
     * Vychozi nastaveni zapati
     * @param mainView Hlavni pohled (abychom ho meli odkuda brat nastavene tlacitka).
     */
    protected void setupDefaultFooter(View mainView) {
        // Every footer button works only under MainActivity; elsewhere a click does nothing.
        mainView.findViewById(R.id.btnOpenIssues).setOnClickListener(v -> {
            if (this.isActivityAvailable() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadIssueTabsFragment();
            }
        });
        mainView.findViewById(R.id.btnOpenTasks).setOnClickListener(v -> {
            if (this.isActivityAvailable() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadTasksFragment();
            }
        });
        mainView.findViewById(R.id.btnOpenPlanner).setOnClickListener(v -> {
            if (this.isActivityAvailable() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadPlanerFragment();
            }
        });
        mainView.findViewById(R.id.btnOpenTimer).setOnClickListener(v -> {
            if (this.isActivityAvailable() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadMultitimerFragment();
            }
        });
    }

    /**
     * <br/> Nastaveni vlastniho vyhledavaciho pole v {@link Toolbar}.
     * @param mainView Hlavni pohled
     * @param callback Metoda, ktera zpracuje vykonani vyhledavani (zadani textu ve vyhledavacim poli)
     */
    protected void setupToolbarSearch(View mainView, SearchListener callback) {

        this.callback = callback;
        // The no-argument Handler takes the calling thread's looper, so setup must run on the main
        // thread for the search to run there.
        delayedSearch = new Handler();

        // hledat
        final ImageView iconSearchOpen = mainView.findViewById(R.id.toolbar_imageView_search);
        etSearch = mainView.findViewById(R.id.toolbar_editText_search);
        final ImageView iconSearchClose = mainView.findViewById(R.id.toolbar_imageView_searchClear);

        iconSearchOpen.setVisibility(View.VISIBLE);
        iconSearchOpen.setOnClickListener(v -> {
            // Tapping the search icon while the field is already visible does nothing.
            if (etSearch.getVisibility() != View.VISIBLE) {
                etSearch.setVisibility(View.VISIBLE);
                iconSearchClose.setVisibility(View.VISIBLE);

                mainView.findViewById(R.id.tvToolbarTitle).setVisibility(View.GONE); // Schovat titulek

                // Ukazat klavesnici
                etSearch.requestFocus();
                if(isActivityAvailable()) {
                    Helper.showKeyboard(getActivity());
                }
            }
        });

        iconSearchClose.setOnClickListener(v -> {

            // Closing is two-step: with text present the tap only clears it, which fires the
            // watcher and delivers an empty query one second later; only a tap on an already empty
            // field hides the search and shows the title again.
            if (etSearch.getText().toString().trim().isEmpty()) {
                etSearch.setVisibility(View.GONE);
                iconSearchClose.setVisibility(View.GONE);

                mainView.findViewById(R.id.tvToolbarTitle).setVisibility(View.VISIBLE); // Ukazat titulek

                if(isActivityAvailable()) {
                    Helper.hideKeyboard(getActivity());
                }
            } else {
                etSearch.setText("");
            }

        });

        // Removing first keeps at most one copy of this watcher on the field when the search is
        // set up again.
        etSearch.removeTextChangedListener(this.searchTextWatcher);
        etSearch.addTextChangedListener(this.searchTextWatcher);

    }

    /**
     * Metoda, která nastaví toolbar tak, aby zobrazoval tlačítko nápovědy.
     * @param mainView Hlavní view fragmentu.
     * @param type Typ nápovědy, která se má zobrazit.
     */
    protected void setupToolbarHelp(View mainView, HelpType type) {
        View toolbarButton = mainView.findViewById(R.id.toolbar_imageView_help);
        toolbarButton.setVisibility(View.VISIBLE);
        toolbarButton.setOnClickListener(v -> {
            if (isActivityAvailable()) {
                (new HelpDialog(getActivity(), type)).show();
            }
        });
    }

    /**
     * delayedSearch is only read when text changes, and this watcher is attached only in
     * setupToolbarSearch after the handler is created.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // ceka sekundu, jestli se text zmeni. pokud ne, provede vyhledavani. kdyz se zmeni, ceka znovu
            delayedSearch.removeCallbacks(runnableSearch);
            // Debounce: each change cancels the pending search and restarts the 1000 ms wait, so
            // typing "abc" with 300 ms gaps gives one search for "abc", 1000 ms after the last
            // key.
            delayedSearch.postDelayed(runnableSearch, 1000);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private Handler delayedSearch;

    private Runnable runnableSearch = new Runnable() {
        @Override
        public void run() {
            // Trims and lowercases with the default locale before the callback sees it, so "  Foo
            // " arrives as "foo".
            String query = etSearch.getText().toString().toLowerCase().trim();
            callback.onSearchQuery(query);
        }
    };

    private EditText etSearch;

    public interface SearchListener {
        void onSearchQuery(String query);
    }

    public void fillUser(View mainView, User user) {
        Avatar.load((ImageView) mainView.findViewById(R.id.ivAvatar), (TextView) mainView.findViewById(R.id.tvAccountName), user);
    }

    public void fillUser(View mainView, String accountName) {
        Avatar.load((ImageView) mainView.findViewById(R.id.ivAvatar), (TextView) mainView.findViewById(R.id.tvAccountName), accountName);
    }

    /**
     * Umožňuje fragmentu zachytit stisk tlačítka zpět. Výchozí implementace nic nezachytává.
     * @return true, pokud fragment stisk zpracoval
     */
    public boolean onBackPressedInterception() {
        // Subclasses override this and return true when they consumed the back press.
        return false;
    }
}
