/*
 * Shows the fragment_phone_calls layout; PhoneCallsFragment_ViewBinding binds its list,
 * swipe-refresh and empty views into the fields below.
 */
package com.braranex.veloDev.phone_call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.base.BaseFragment;

public class PhoneCallsFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new PhoneCallsFragment();
    }

    /**
     * Package-private, so the binding class in this package can assign and clear them.
     */
    @BindView(R.id.rvCallLogs)
    RecyclerView rvCallLogs;
    @BindView(R.id.srlCallLogs)
    SwipeRefreshLayout srlCallLogs;
    @BindView(android.R.id.empty)
    View vEmptyListInfo;

    private AutoAdapter<CallLog> adapter;
    private static final int DEFAULT_LIST_LIMIT = 30;
    private LoadingCallLogsTask task;

    /**
     * The view is not attached to the container here; the fragment manager adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_calls, container, false);
    }

    /**
     * The lifecycle overrides below only call the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
