/*
 * Shows a list of attachments as rows with the uploader's avatar and name, the creation date, and
 * either a thumbnail for images or a file icon with name and extension. Image URLs and requests
 * depend on the current account, which onCreateViewHolder stores in a field that binding and
 * clicks read later. Tapping a row opens an image in ShowImageActivity by its URL. Any other file
 * is fetched with an asynchronous Retrofit call in openFile and the body is handed to
 * DownloadFileAsyncTask together with the attachment's filename.
 */
package com.braranex.veloDev.common.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiBuilder;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.Report;
import com.braranex.veloDev.common.ShowImageActivity;
import com.braranex.veloDev.common.models.Attachment;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.DownloadFileAsyncTask;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter z załącznikami:
 * Kto, kiedy, jaki załącznik
 */
public class AttachmentsRecyclerViewAdapter extends RecyclerView.Adapter<AttachmentsRecyclerViewAdapter.ViewHolder> {

    /**
     * The list is held by reference, so a caller's changes to it show up once the adapter is
     * notified.
     */
    private final List<Attachment> mValues; //lista załączników
    private Context context;
    private AccountClass account;
    public AttachmentsRecyclerViewAdapter(List<Attachment> items, Context context) {
        mValues = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment_old, parent, false);
        // Fetched here because RecyclerView creates a holder before binding it, so account is set
        // before onBindViewHolder or a click reads it.
        account = AccountClass.getCurrentAccount();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.attachment = mValues.get(position);

        // Without a user, the row shows the generic user icon and the no-data string instead of
        // calling Avatar.load.
        if(holder.attachment.getUser() == null){
            holder.avatar.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user, null));
            holder.avatar_name.setText(context.getResources().getString(R.string.brak_danych));
        }
        else {
            //pobierz avatar uzytkownika o ile zostal dodany przez uzytkownika
            Avatar.load(holder.avatar, holder.avatar_name, holder.attachment.getUser(), context);
        }

        holder.mDateCreated.setText(holder.attachment.getDateCreated());

        // Image rows and file rows use views that exclude each other. An image hides the file icon
        // block and clears the file name, and a file hides the thumbnail. All of this is set on
        // every bind because holders are recycled between rows.
        holder.file_iconRL.setVisibility(holder.attachment.isImage() ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(holder.attachment.isImage() ? View.VISIBLE : View.GONE);
        holder.fileNameTV.setText(holder.attachment.isImage() ? null : holder.attachment.getOriginalName());
        holder.extensionTV.setText(holder.attachment.getExtension());
        if(holder.attachment.isImage()) {
            ApiBuilder.getPicasso(context, account, null)
                    .load(holder.attachment.getImageUrl150x150(account)).into(holder.imageView);
        }
        else {
            // Drops any thumbnail left by an image row that used this recycled holder before.
            holder.imageView.setImageDrawable(null);
        }
        // The listener reads holder.attachment when the tap happens, so it acts on whichever
        // attachment was bound to the holder last.
        holder.mView.setOnClickListener(v -> {
            if (holder.attachment.isImage()){
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("url", holder.attachment.getUrl(account));
                context.startActivity(intent);
            }
            else {
                openFile(holder, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        final TextView fileNameTV;
        final TextView mDateCreated, avatar_name;
        final TextView extensionTV;
        final ImageView avatar, imageView;
        final RelativeLayout file_iconRL;
        Attachment attachment;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            avatar_name = view.findViewById(R.id.avatar_name);
            avatar = view.findViewById(R.id.avatar);
            fileNameTV = view.findViewById(R.id.fileNameTV);
            mDateCreated = view.findViewById(R.id.tw_issue_file_DateCreated);
            extensionTV = view.findViewById(R.id.extensionTV);
            imageView = view.findViewById(R.id.fileIV);
            file_iconRL = view.findViewById(R.id.fileIconRL);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + attachment.getUser().getFullName() + "'";
        }

    }

    /**
     * Returns nothing itself. The outcome arrives in the Retrofit callbacks, which run on the main
     * thread on Android.
     */
    private void openFile(final ViewHolder holder, final Context context){
        final Call<ResponseBody> request = Api.getInstance().file().downloadFileWithDynamicUrlSync(holder.attachment.getUrl(account));
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A download is started only when a body exists. An HTTP error status is reported and
                // shown.
                if(response.body() != null && response.body().byteStream() != null){
                    new DownloadFileAsyncTask(context, holder.attachment.getFilename()).execute(response.body());
                }
                else if(!response.isSuccessful()){
                    Report.reportRequest(call, new Exception("HTTP " + response.code()));
                    Helper.showBadServerResponse(context);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only reported, with no message to the user, unlike the HTTP
                // error path above.
                Report.reportRequest(call, t);
            }
        });
    }
}
