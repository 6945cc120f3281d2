/*
 * Shows a file-upload history entry. The extension at index 1 of the Change decides the branch.
 * Images get a thumbnail loaded with Picasso from the current account's server, and tapping it
 * opens ShowImageActivity. Other files get an icon and their name. Both branches set the
 * visibility of the image, so a reused holder does not keep the other branch's layout.
 */
package com.braranex.veloDev.history_new.items;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.MainApplication;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.ApiBuilder;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.ShowImageActivity;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.history.models.History;

public class UploadFileItem extends HistoryItemContentInfo {

    private static boolean isImage(String ext) {
        return Helper.isImage(ext);
    }

    private String getExtension(History item) {
        // Requires an extension list with at least two elements; a shorter list throws
        // IndexOutOfBoundsException.
        return item.getChange().getExtension().get(1);
    }

    @Override
    int getLayoutId() {
        return  R.layout.history_item_upload_file;
    }

    @Override
    void fill(AutoViewHolder holder, History item) {
        ImageView image = (ImageView) holder.getView(R.id.fileIV);
        TextView tvName = (TextView) holder.getView(R.id.fileNameTV);
        View icon = holder.getView(R.id.fileIconRL);

        String ext = getExtension(item);
        TextView tvExtension = ((TextView) holder.getView(R.id.extensionTV));
        tvExtension.setText(ext);

        if (isImage(ext)) {
            icon.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            AccountClass account = AccountClass.getCurrentAccount();
            // Without a current account no thumbnail can be loaded, so the drawable and listener
            // are cleared to drop whatever a reused holder showed.
            if(account != null) {
                ApiBuilder.getPicasso(holder.itemView.getContext(), account, null)
                        .load(account.getServerAddress() + item.getChange().getImageUrl150x150())
                        .into(image);

                image.setOnClickListener(v -> {
                    Intent intent = new Intent(MainApplication.getAppContext(), ShowImageActivity.class);
                    // The account is read again when tapped, so the full-size URL uses the account
                    // that is current at click time.
                    intent.putExtra("url", item.getChange().getUrl(AccountClass.getCurrentAccount()));
                    holder.itemView.getContext().startActivity(intent);
                });
            } else {
                image.setImageDrawable(null);
                image.setOnClickListener(null);
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            // As with the extension, the name comes from index 1 of its list, so a list shorter
            // than two elements throws here.
            tvName.setText(item.getChange().getName().get(1));

            image.setVisibility(View.GONE);
            image.setImageDrawable(null);
        }
    }

    @Override
    public String getTitle(History item) {
        return "Dodano nowy załącznik";
    }

}
