/*
 * Shows a menu screen with two buttons, each asking the hosting MainActivity to load another
 * screen. An Access object arrives through fragment arguments, from newInstance or from getBundle,
 * both under the same key. onCreate reads it, and onCreateView uses it to decide whether the
 * buttons are shown, so onCreateView relies on that argument having been set.
 */
package com.braranex.veloDev.module_access;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.Access;

public class MenuFragment extends BaseFragment {

    /**
     * This key is shared by newInstance, getBundle and onCreate, so a bundle from getBundle can be
     * set as arguments directly.
     */
    private static final String ARG_ACCESS = "param2";
    private Access access;

    public MenuFragment() {
    }

    public static MenuFragment newInstance(Access access) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCESS, access);
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle getBundle(Access access) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ACCESS, access);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, access stays null.
        if (getArguments() != null) {
            access = getArguments().getParcelable(ARG_ACCESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        setupDefault(view, "Produkcja");

        Button asortmentB = view.findViewById(R.id.asortmentB);
        // Both buttons follow the same getGsBkAsortmentAmount flag, so they are shown or hidden
        // together.
        asortmentB.setVisibility(access.getGsBkAsortmentAmount() ? View.VISIBLE : View.GONE);
        asortmentB.setOnClickListener(v -> {
            // The instanceof check turns the click into a no-op when the fragment is detached,
            // because getActivity is then null, or when it is hosted by another activity.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadGsBkAsortmentAmountFragment();
            }
        });

        Button breakB = view.findViewById(R.id.breakB);
        breakB.setVisibility(!access.getGsBkAsortmentAmount() ? View.GONE : View.VISIBLE);
        breakB.setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadGsQcBreakListFragment();
            }
        });

        return view;
    }

}
