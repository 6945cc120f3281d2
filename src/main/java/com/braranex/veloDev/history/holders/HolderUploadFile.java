/*
 * Shows an uploaded attachment. The extension at index 1 of the change decides, through
 * Helper.isImage, whether the row shows an image thumbnail or a file icon with name and extension.
 * Thumbnails are loaded with Picasso from the current account's server address plus the 150x150
 * image path. Tapping a thumbnail opens ShowImageActivity with the full file URL.
 */
package com.braranex.veloDev.history.holders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.veloDev.MainApplication;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.ApiBuilder;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.ShowImageActivity;

public class HolderUploadFile extends BaseHolder
{
    private TextView fileNameTV, extensionTV;
    private ImageView fileIV;
    private RelativeLayout fileIconRL;

    HolderUploadFile(View v)
    {
        super(v);

        descriptionTV.setText("Dodano nowy załącznik");

        fileNameTV = v.findViewById(R.id.fileNameTV);
        extensionTV = v.findViewById(R.id.extensionTV);
        fileIV = v.findViewById(R.id.fileIV);
        fileIconRL = v.findViewById(R.id.fileIconRL);

    }

    private static boolean isImage(String imageUrl)
    {
        return Helper.isImage(imageUrl);
    }


    @SuppressWarnings("ConstantConditions")
    private String getExtension()
    {
        return history.getChange().getExtension().get(1);
    }

    public void bindHolderUploadFile(int position, Context context)
    {
        // fileIconRL is shown for ordinary files and fileIV for images, never both at once.
        fileIconRL.setVisibility(isImage(getExtension()) ? View.GONE : View.VISIBLE);
        fileIV.setVisibility(isImage(getExtension()) ? View.VISIBLE : View.GONE);

        fileNameTV.setText(isImage(getExtension()) ? null : history.getChange().getName().get(1));
        extensionTV.setText(getExtension());

        // Image rows load a thumbnail. Other rows clear fileIV's drawable so a recycled holder
        // shows no earlier picture.
        if (isImage(getExtension()))
        {
            AccountClass currentAccount = AccountClass.getCurrentAccount();
            // Without a current account, no thumbnail is requested and no click listener is set.
            if (currentAccount != null)
            {
                ApiBuilder.getPicasso(context, currentAccount, null)
                        .load(currentAccount.getServerAddress() + history.getChange().getImageUrl150x150())
                        .into(fileIV);

                fileIV.setOnClickListener(view ->
                {
                    Intent intent = new Intent(MainApplication.getAppContext(), ShowImageActivity.class);
                    // The URL is built at tap time from the account current at that moment, not at
                    // bind time.
                    intent.putExtra("url", history.getChange().getUrl(AccountClass.getCurrentAccount()));
                    context.startActivity(intent);
                });
            }
        } else fileIV.setImageDrawable(null);
    }
}
