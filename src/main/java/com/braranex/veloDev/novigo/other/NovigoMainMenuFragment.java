/*
 * A menu screen whose one handled button asks the host Listener to open the linking screen. The
 * host is captured in onAttach when it implements Listener. The click handler is wired through
 * ButterKnife once bindButterKnife runs in onCreateView.
 */
package com.braranex.veloDev.novigo.other;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.novigo.NovigoProductionActivity;
import com.braranex.veloDev.novigo.labels.fragment.BaseFragment;

public class NovigoMainMenuFragment extends BaseFragment {
    public interface Listener {
        void onOpenScreen(NovigoProductionActivity.Screen screen);
    }

    private Listener callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            callback = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_novigo_production_menu, container, false);
        bindButterKnife(v);

        return v;
    }

    /**
     * Package-private access is enough, because the binding class in the same package calls this
     * method.
     */
    @OnClick(R.id.btnLinkTablet)
    void onLinkTabletOption() {
        callback.onOpenScreen(NovigoProductionActivity.Screen.LINKING);
    }
}
