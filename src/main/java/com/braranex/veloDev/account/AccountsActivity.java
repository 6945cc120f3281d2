/*
 * Screen that lists every stored account, lets the user add one through AccountDialog and switches
 * to a tapped account. The adapter wraps the activity's own accounts list, so reload refills that
 * list in place and notifies the adapter. Tapping a row switches the account and reopens
 * MainActivity with the activities above it cleared.
 */
package com.braranex.veloDev.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.MerlinActivity;

import java.util.ArrayList;

public class AccountsActivity extends MerlinActivity {

    private ArrayList<AccountClass> accounts = new ArrayList<>();
    private AccountAdapter accountAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_accounts);
        ImageView btnToggleDrawer = findViewById(R.id.btnToggleDrawer);
        btnToggleDrawer.setImageResource(R.drawable.ic_arrow_back);
        btnToggleDrawer.setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("Wybierz konto");

        FloatingActionButton fabAddAccount = findViewById(R.id.fab_addAccount);
        // Id 0L opens the dialog in create mode; after a successful save the list is reloaded from
        // storage.
        fabAddAccount.setOnClickListener(view -> new AccountDialog(AccountsActivity.this, 0L, newAccount -> reload()).show());
        accounts.addAll(AccountClass.listAll(AccountClass.class));
        accountAdapter = new AccountAdapter(this, R.layout.item_account_list, accounts);
        ListView listView_accounts = findViewById(R.id.listView_accounts);
        listView_accounts.setAdapter(accountAdapter);
        listView_accounts.setOnItemClickListener((parent, view, position, id) -> {
            AccountClass account = (AccountClass) parent.getAdapter().getItem(position);
            account.switchAccount(AccountsActivity.this);
            Intent intent = new Intent(AccountsActivity.this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity, including this one, so
            // the user lands on the main screen for the newly chosen account.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

    }

    /**
     * Clears and refills the same list object the adapter was built with; assigning a new list to
     * the field would leave the adapter showing the old data.
     */
    public void reload() {
        accounts.clear();
        accounts.addAll(AccountClass.listAll(AccountClass.class));
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The toolbar arrow and the home menu item both route here, so each of them just finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
