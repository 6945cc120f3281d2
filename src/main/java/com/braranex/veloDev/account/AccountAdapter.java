/*
 * Fills the account list rows with the account name, server address and login, and gives each row
 * a popup menu to edit or delete. The adapter keeps the same list it hands to ArrayAdapter and
 * removes rows from it by position after a delete. Editing opens AccountDialog; its callback stops
 * the websocket service, switches to the chosen account and reloads AccountsActivity when that is
 * the context. Deleting the current account stops both services, then switches to the first
 * remaining account. If no account remains, it cancels the restart worker and opens the login
 * screen.
 */
package com.braranex.veloDev.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.services.RestartWorker;
import com.braranex.veloDev.services.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Account List Adapter
 */
public class AccountAdapter extends ArrayAdapter<AccountClass>
{
    /**
     * Used for dialogs and service calls. On edit it is checked for being an AccountsActivity so
     * the list can be reloaded.
     */
    private Context context;
    /**
     * This is the same list reference passed to super, so a removal here is what
     * notifyDataSetChanged shows.
     */
    private ArrayList<AccountClass> itemList;

    public AccountAdapter(Context context, int textViewResourceId, ArrayList<AccountClass> objects)
    {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.itemList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder;
        // Rows are recycled: a holder is built once per inflated view and kept in its tag, so
        // rebinding only sets the text.
        if(view == null)
        {
            final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_account_list, null);
            holder = new ViewHolder();
            holder.accountName = view.findViewById(R.id.account_name);
            holder.login = view.findViewById(R.id.account_login);
            holder.serverAddress = view.findViewById(R.id.account_server_address);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        final AccountClass ac = itemList.get(position);

        holder.accountName.setText(ac.getAccountName());
        holder.serverAddress.setText(ac.getServerAddress());
        holder.login.setText(ac.getLogin());

        ((ImageView) view.findViewById(R.id.accountListMenuImageIcon)).setOnClickListener(menuListener(position, ac));

        return view;
    }

    /**
     * The position captured here, at bind time, is the index that a later delete removes from
     * itemList.
     */
    private View.OnClickListener menuListener(int position, AccountClass ac)
    {
        return (v) -> {
            final PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.getMenuInflater().inflate(R.menu.menu_list_accounts, popup.getMenu());

            popup.setOnMenuItemClickListener((menuItem) -> {

                switch (menuItem.getItemId())
                {
                    case R.id.action_edit_account:
                        // The dialog receives the account id and a callback that is given the
                        // account the user saved or selected.
                        new AccountDialog(context, ac.getId(), (selectedAccount) -> {
                            ServiceUtils.stopWebSocketService(context);
                            selectedAccount.switchAccount(context);
                            if(context instanceof AccountsActivity){
                                ((AccountsActivity)context).reload();
                            }
                        }).show();
                        break;

                    case R.id.action_delete_account:
                        // The row is reloaded by id and deleted first. isCurrent is then read from
                        // the loaded object, which still holds the flag after deletion.
                        final AccountClass accountClass = AccountClass.findById(AccountClass.class, ac.getId());
                        accountClass.delete();

                        if(accountClass.isCurrent())
                        {
                            ServiceUtils.stopWebSocketService(context);
                            ServiceUtils.stopGSNotificationService(context);
                            // The list is read after the delete, so the removed account is not
                            // among the candidates; the first remaining one becomes current.
                            final List<AccountClass> accounts = AccountClass.listAll(AccountClass.class);
                            if(accounts.size() > 0)
                            {
                                accounts.get(0).switchAccount(context);
                            }
                            else
                            {
                                // With no accounts left, the method returns before touching
                                // itemList, since the login screen takes over.
                                RestartWorker.cancel();
                                Helper.startLoginActivity();
                                return false;
                            }
                        }
                        // Rows are removed by position and then redrawn. For example, deleting
                        // position 2 shifts the later rows up by one.
                        itemList.remove(position);
                        this.notifyDataSetChanged();
                        break;
                }
                return false;
            });
            popup.show();
        };
    }

    private class ViewHolder
    {
        TextView accountName;
        TextView login;
        TextView serverAddress;
    }

}
