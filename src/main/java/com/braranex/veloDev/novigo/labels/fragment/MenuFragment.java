/*
 * Shows the labels menu, whose four buttons each switch the host activity to one screen through
 * BaseFragment.setScreen.
 */
package com.braranex.veloDev.novigo.labels.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braranex.veloDev.R;
import com.braranex.veloDev.novigo.labels.NovigoLabelsActivity;

public class MenuFragment extends BaseFragment {
    public MenuFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_novigo_labels_menu, container, false);

        // Each lambda only asks for a screen change; under any other host activity setScreen does
        // nothing.
        view.findViewById(R.id.btnAdd).setOnClickListener(view1 -> setScreen(NovigoLabelsActivity.Screen.ADD));
        view.findViewById(R.id.btnGet).setOnClickListener(view1 -> setScreen(NovigoLabelsActivity.Screen.GET));

        view.findViewById(R.id.btnMyInventoryList).setOnClickListener(view1 -> setScreen(NovigoLabelsActivity.Screen.MY_INVENTORY_LIST));
        view.findViewById(R.id.btnInventoryList).setOnClickListener(view1 -> setScreen(NovigoLabelsActivity.Screen.INVENTORY_LIST));


        return view;
    }
}
