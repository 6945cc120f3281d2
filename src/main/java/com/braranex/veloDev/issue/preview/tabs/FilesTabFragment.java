/*
 * Shows the attachments of the issue held by the host callback in a swipe-to-refresh list, and
 * lets the user view, download, replace or delete each one. refresh() fetches the list through Api
 * and fills the AutoAdapter, whose setHolder binds either an image thumbnail row or a generic file
 * row and wires both kinds of row to the same menu and click handlers. Viewing an image opens
 * ShowImageActivity, while other files are downloaded by FileDownloader and handed to an external
 * app through a FileProvider URI. Saving to the public Downloads folder goes through
 * DownloadManager once the storage permission is granted, and attachmentToDownload carries the
 * request across the permission prompt. Adding and replacing files is handed to the hosting
 * context through Listener.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiBuilder;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.FileDownloader;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.Report;
import com.braranex.veloDev.common.ShowImageActivity;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Attachment;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.dialog.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilesTabFragment extends com.braranex.veloDev.issue.preview.tabs.BaseFragment {
    /**
     * Request code passed to requestPermissions in downloadFile and matched in
     * onRequestPermissionsResult to resume the pending download.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4;

    @BindView(R.id.srlFiles)
    SwipeRefreshLayout srlFiles;
    @BindView(R.id.rvFiles)
    RecyclerView rvFiles;
    @BindView(R.id.viewInfoNoFiles)
    View viewInfoNoFiles;
    /**
     * Created in onCreateView and refilled by refresh(); its rows are bound by the anonymous
     * Configuration below.
     */
    private AutoAdapter<Attachment> filesAdapter;
    /**
     * Hosting context cast in onAttach; it stays null if the host does not implement Listener, and
     * is used by the new-version menu item and the add button.
     */
    private Listener callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing Listener is stored; any other host leaves callback unset.
        if (context instanceof FilesTabFragment.Listener) {
            callback = (FilesTabFragment.Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue_preview_tab_files, container, false);
        // Views must be bound before the listener and adapter setup below touches srlFiles and
        // rvFiles.
        bindButterKnife(view);

        // Pulling down re-runs the same request that the end of this method starts for the first
        // load.
        srlFiles.setOnRefreshListener(this::refresh);

        filesAdapter = new AutoAdapter<Attachment>(new Configuration<Attachment>() {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                // Both click lambdas below capture this attachment, so each click acts on the
                // attachment bound at this position when the row was last bound.
                final Attachment attachment = getList().get(position);
                // The current account is needed both to build the thumbnail loader and to form the
                // thumbnail URL.
                AccountClass cAccount = AccountClass.getCurrentAccount();
                Avatar.load((ImageView) holder.getView(R.id.ivAvatar), (TextView) holder.getView(R.id.tvAccountName), attachment.getUser());

                ((TextView) holder.getView(R.id.tvName)).setText(attachment.getFilename());
                ((TextView) holder.getView(R.id.tvAddedTime)).setText(attachment.getDateCreated());
                ((TextView) holder.getView(R.id.tvVersion)).setText(String.valueOf(attachment.getRevision()));
                ((TextView) holder.getView(R.id.tvSize)).setText(attachment.getFileWeight());
                // Rows are reused, so an error label left visible by an earlier failed thumbnail
                // is hidden before the new load.
                holder.getView(R.id.tvError).setVisibility(View.GONE);

                // A new overlay over this row on each bind; it shows thumbnail loading and,
                // through showAttachment, the download percentage.
                final LoadingAnimation loadingAnimation = LoadingAnimation.fromDefault(getContext(),
                        holder.itemView);

                // Shared by the image row's btnMenu and the file row's ivOtherItemMenu; each menu
                // item maps to one action on the captured attachment.
                View.OnClickListener OnAccessoryMenuClick = anchor -> {
                    final PopupMenu menu = new PopupMenu(getContext(), anchor);
                    menu.inflate(R.menu.attachment);
                    menu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.menu_attachment_show:
                                showAttachment(attachment, loadingAnimation,
                                        holder.getView(R.id.viewFileIcon));
                                break;
                            case R.id.menu_attachment_download:
                                downloadFile(attachment);
                                break;
                            case R.id.menu_attachment_newVersion:
                                // Uploading a replacement version is handed to the host through
                                // Listener.
                                callback.onUpdateAttachment(attachment);
                                break;
                            case R.id.menu_attachment_delete:
                                deleteFile(attachment);
                                break;
                        }
                        // Returning true marks every click as handled, including ids the switch
                        // does not list.
                        return true;
                    });
                    menu.show();
                };
                // Tapping the row itself does the same as the menu's show item.
                View.OnClickListener OnCellClick = anchor -> {
                    showAttachment(attachment, loadingAnimation, holder.getView(R.id.viewFileIcon));
                };

                // Image rows show a 150x150 thumbnail area and other attachments get an extension
                // badge instead. Both branches set the visibility of viewImage, btnMenu and
                // viewOtherItem, because a recycled holder may come from the other kind of row.
                if (attachment.isImage()) {
                    loadingAnimation.show(true);
                    holder.getView(R.id.ivImage).setVisibility(View.VISIBLE);
                    // The listener given to the loader and the into callback below react to a
                    // failure the same way: show tvError, report the exception and stop the
                    // overlay.
                    ApiBuilder.getPicasso(getContext(), cAccount, (picasso, uri, e) -> {
                        holder.getView(R.id.tvError).setVisibility(View.VISIBLE);
                        Report.report(e);
                        loadingAnimation.show(false);
                    })
                            .load(attachment.getImageUrl150x150(cAccount))
                            .into((ImageView) holder.getView(R.id.ivImage), new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    loadingAnimation.show(false);
                                }

                                @Override
                                public void onError(Exception e) {
                                    holder.getView(R.id.tvError).setVisibility(
                                            View.VISIBLE);
                                    Report.report(e);
                                    loadingAnimation.show(false);
                                }
                            });
                    holder.getView(R.id.btnMenu).setOnClickListener(OnAccessoryMenuClick);
                    holder.getView(R.id.viewImage).setOnClickListener(OnCellClick);

                    holder.getView(R.id.viewImage).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btnMenu).setVisibility(View.VISIBLE);
                    holder.getView(R.id.viewOtherItem).setVisibility(View.GONE);
                } else {
                    ((ImageView) holder.getView(R.id.ivImage)).setImageDrawable(null);
                    holder.getView(R.id.ivImage).setVisibility(View.GONE);

                    // Inside this branch isImage() is false, so the file icon is always made
                    // visible here.
                    holder.getView(R.id.viewFileIcon).setVisibility(attachment.isImage() ?
                            View.GONE : View.VISIBLE);

                    ((TextView) holder.getView(R.id.tvFileExtension)).setText(attachment.getExtension());

                    ((TextView) holder.getView(R.id.tvOtherItemName)).setText(attachment.getFilename());
                    holder.getView(R.id.ivOtherItemMenu).setOnClickListener(OnAccessoryMenuClick);
                    holder.getView(R.id.viewOtherItem).setOnClickListener(OnCellClick);

                    // Nothing loads asynchronously in this branch, so the overlay is hidden at
                    // once in case the reused row was left showing it.
                    loadingAnimation.show(false);
                    holder.getView(R.id.viewImage).setVisibility(View.GONE);
                    holder.getView(R.id.btnMenu).setVisibility(View.GONE);
                    holder.getView(R.id.viewOtherItem).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_attachment;
            }
        });

        rvFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFiles.setAdapter(filesAdapter);

        // Starts the first load as soon as the list is wired up.
        refresh();
        return view;
    }

    /**
     * Images are opened directly from their URL, while other files are first downloaded and then
     * opened in an external app that handles their MIME type. viewToHideWhenDownloading is hidden
     * during the download and shown again on success or failure.
     */
    private void showAttachment(Attachment attachment, LoadingAnimation loadingAnimation,
                                View viewToHideWhenDownloading) {
        if (attachment.isImage()) {
            //DIRECT LINK
            Intent intent = new Intent(getContext(), ShowImageActivity.class);
            intent.putExtra("url",
                    attachment.getUrl(AccountClass.getCurrentAccount()));
            startActivity(intent);
        } else {
            //FILE DOWNLOAD
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setType(attachment.getType());
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Looks for a viewer by MIME type alone before downloading, so nothing is fetched when
            // no app can open the type; the unsupported-type dialog is shown instead.
            if (openFileIntent.resolveActivity(getContext().getPackageManager()) != null) {
                loadingAnimation.show(true);
                viewToHideWhenDownloading.setVisibility(View.GONE);
                new FileDownloader(getContext(), new FileDownloader.Listener() {
                    @Override
                    public void onSuccess(File file) {
                        loadingAnimation.show(false);
                        viewToHideWhenDownloading.setVisibility(View.VISIBLE);

                        // The downloaded file is exposed as a content URI whose authority is the
                        // application package name plus ".fileprovider", which has to match the
                        // FileProvider declared for the app; the read-permission flag set above
                        // lets the receiving app open it.
                        Uri uri = FileProvider.getUriForFile(getContext(),
                                getContext().getApplicationContext()
                                        .getPackageName() + ".fileprovider", file);
                        // Replaces the type-only setting from above with the content URI plus the
                        // same MIME type.
                        openFileIntent.setDataAndType(uri, attachment.getType());
                        try {
                            startActivity(openFileIntent);
                        } catch (ActivityNotFoundException e) {
                            // The app found earlier may still refuse the actual URI, so the dialog
                            // is the fallback here too.
                            showUnsupportedFileTypeInfo(attachment);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Formats the value followed by a percent sign; for example 42 becomes
                        // "42%".
                        loadingAnimation.setText(String.format("%s%%", progress));
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingAnimation.show(false);
                        viewToHideWhenDownloading.setVisibility(View.VISIBLE);
                    }
                }).execute(attachment);
            } else {
                showUnsupportedFileTypeInfo(attachment);
            }

        }
    }

    private void showUnsupportedFileTypeInfo(Attachment attachment) {
        BaseDialog.showConfirmDialog(getContext(),
                "Format pliku \"" + attachment.getExtension() + "\"",
                "Brak aplikacji służącej do otwierania plików z rozszerzeniem \""
                        + attachment.getExtension() + "\". Czy" +
                        " chcesz otworzyć aplikację Google Play, aby poszukać odpowiedniej aplikacji?",
                (dialog, which) -> {
                    Uri uri = Uri.parse("market://search?q=" + attachment.getExtension());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "Brak" +
                                " zainstalowanej aplikacji Google Play", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Loads the attachments of the issue whose remote id comes from getCallback(). Responses are
     * ignored once isActivityAvailable() is false, so no views are touched after the fragment lost
     * its activity. On success a null or empty list shows viewInfoNoFiles and hides rvFiles
     * without clearing the adapter; otherwise the adapter data is replaced and redrawn. On an HTTP
     * or API failure only the spinner stops and the old list stays.
     */
    @Override
    public void refresh() {
        showLoading(true);
        Api.getInstance().issue().getAttachments(getCallback().getIssue().getRemoteId()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success,
                                   String message, String bodyString) throws JSONException {
                if (isActivityAvailable()) {
                    showLoading(false);
                    if (isSuccessHTTP && success) {
                        srlFiles.setRefreshing(false);
                        List<Attachment> attachments = Attachment.getList(response);
                        if (attachments == null || attachments.isEmpty()) {
                            viewInfoNoFiles.setVisibility(View.VISIBLE);
                            rvFiles.setVisibility(View.GONE);
                        } else {
                            filesAdapter.set(attachments);
                            filesAdapter.notifyDataSetChanged();

                            viewInfoNoFiles.setVisibility(View.GONE);
                            rvFiles.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // The base failure handling runs first, then the spinner is stopped if the
                // activity is still there.
                super.onFailure();
                if (isActivityAvailable()) {
                    showLoading(false);
                }
            }
        });
    }

    /**
     * Deletes one attachment on the server and, on success, calls refresh() to reload the whole
     * list rather than removing the row locally; on failure the list is left as it was.
     */
    private void deleteFile(Attachment attachment) {
        showLoading(true);
        Api.getInstance().issue().deleteAttachment(getCallback().getIssue().getRemoteId(),
                attachment.getId()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success,
                                   String message, String bodyString) throws JSONException {
                if (!isActivityAvailable()) {
                    return;
                }
                showLoading(false);
                if (isSuccessHTTP && success) {
                    refresh();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (isActivityAvailable()) {
                    showLoading(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // Only one permission is requested, so index 0 holds its result; an empty result
                // array leaves the download pending without retrying.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (attachmentToDownload != null) {
                        downloadFile(attachmentToDownload);
                    }
                }
            }
        }
    }

    /**
     * The attachment whose download waits on the storage permission prompt; a newer request
     * overwrites it, so only the latest one is retried.
     */
    private Attachment attachmentToDownload;

    /**
     * With the permission granted the file is queued with DownloadManager, which downloads it in
     * the background and keeps a notification after completion; without it the attachment is
     * stored and the permission requested, and onRequestPermissionsResult calls this method again.
     */
    private void downloadFile(Attachment attachment) {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {

            Uri downloadDirectory = getDownloadDirectory(attachment);
            // A null destination means the filename did not resolve to a file directly inside
            // Downloads, and the download is dropped without a message.
            if (downloadDirectory == null) {
                return;
            }

            DownloadManager mgr = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(attachment.getUrl(AccountClass.getCurrentAccount()));
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            request.setTitle(attachment.getFilename())
                    .setDescription("Pobieranie")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setVisibleInDownloadsUi(true)
                    .setDestinationUri(downloadDirectory);

            // The id returned by enqueue is not kept, so the fragment does not follow the download
            // after queuing it.
            mgr.enqueue(request);

            Toast.makeText(getContext(), "Pobieranie pliku \"" + attachment.getFilename() + "\" rozpoczęte." +
                    " Postęp możesz śledzić na pasku powiadomień", Toast.LENGTH_SHORT).show();
        } else {
            this.attachmentToDownload = attachment;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Builds the destination in the public Downloads folder from the last path segment of the
     * filename, and returns it only if its canonical parent is that folder. For "docs/report.pdf"
     * getName() gives "report.pdf", the parent matches and the URI is returned; for ".." the file
     * is Downloads/.., whose canonical parent is not Downloads, so null is returned. An
     * IOException from canonicalisation is reported and also yields null.
     */
    private Uri getDownloadDirectory(Attachment attachment) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(directory, new File(attachment.getFilename()).getName());
        try {
            if (!directory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                return null;
            }
        } catch (IOException e) {
            Report.report(e);
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Drives only the swipe-refresh spinner, which serves as the loading indicator for both
     * fetching and deleting.
     */
    private void showLoading(boolean show) {
        srlFiles.setRefreshing(show);
    }

    /**
     * Bound to btnAddFile; the host decides how a new attachment is picked and uploaded.
     */
    @OnClick(R.id.btnAddFile)
    void onAddFile() {
        callback.onAddAttachment();
    }

    /**
     * Implemented by the hosting context to handle uploads, which this fragment does not perform
     * itself.
     */
    public interface Listener {
        void onAddAttachment();

        void onUpdateAttachment(Attachment attachment);
    }
}
