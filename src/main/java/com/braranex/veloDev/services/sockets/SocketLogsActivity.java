/*
 * Shows the stored socket log on screen and appends new messages live while the screen is resumed.
 * On resume it redraws the text from SocketLogManager and registers a local broadcast receiver
 * whose messages are appended one at a time; on pause the receiver is removed. Checkboxes control
 * truncation, auto-scrolling and whether the socket service runs. A button clears both the stored
 * log and the view.
 */
package com.braranex.veloDev.services.sockets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.services.ServiceUtils;

public class SocketLogsActivity extends MerlinActivity {
    /**
     * Used both when fetching stored logs and when appending live ones, so both paths cut at the
     * same length.
     */
    private static final int CUT_LENGTH = 64;
    private SocketReceiver receiver = new SocketReceiver();
    private ScrollView svLogs;
    private TextView tvLogs;
    private CheckBox cbScroll;
    private CheckBox cbCutLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setContentView(R.layout.activity_socket_logs);
        svLogs = findViewById(R.id.activity_socketLogs_svLogs);
        tvLogs = findViewById(R.id.activity_socketLogs_tvLogs);
        cbScroll = findViewById(R.id.activity_socketLogs_cbScroll);
        cbCutLogs = findViewById(R.id.activity_socketLogs_cbCutLogs);
        // Toggling truncation redraws from the stored list, which replaces any live lines shown so
        // far.
        cbCutLogs.setOnCheckedChangeListener((buttonView, isChecked) -> loadLogs());
        CheckBox cbService = findViewById(R.id.activity_socketLogs_cbEnableSocket);
        cbService.setChecked(ServiceUtils.isSocketEnabled(this));
        // The choice is saved first, then the service is started or stopped to match it.
        cbService.setOnCheckedChangeListener((buttonView, enable) -> {
            ServiceUtils.setSocketEnabled(this, enable);
            if (enable)
                ServiceUtils.startWebSocketService(this);
            else
                ServiceUtils.stopWebSocketService(this);
        });
        findViewById(R.id.activity_socketLogs_btnClearLogs).setOnClickListener(v -> {
            SocketLogManager.clear(this);
            tvLogs.setText("");
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLogs();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.braranex.veloDev.action_message"));
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    private void loadLogs() {
        tvLogs.setText("");
        for (String log : SocketLogManager.getLogs(cbCutLogs.isChecked(), CUT_LENGTH))
            log(log);
    }

    private void log(String message) {

        // Re-cutting an entry already cut by getLogs gives back the same string, because "[...]"
        // follows the first 64 characters, so only uncut live messages actually change.
        if (cbCutLogs.isChecked() && message.length() > CUT_LENGTH)
            message = message.substring(0, CUT_LENGTH) + "[...]";

        // The text is rebuilt by concatenation. Because it is reset to empty first, the view
        // begins with a line break.
        tvLogs.setText(tvLogs.getText() + "\n" + message);

        if (cbScroll.isChecked()) {
            // Posted so the scroll runs after the new text has been laid out.
            svLogs.post(() -> svLogs.fullScroll(View.FOCUS_DOWN));
        }
    }

    public class SocketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("com.braranex.veloDev.value_received_count", 0);
            // Live messages are only shown here; nothing in this receiver adds them to the stored
            // list.
            String newLog = intent.getStringExtra("com.braranex.veloDev.value_message");
            log(newLog);
        }
    }
}
