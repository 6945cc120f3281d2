package com.braranex.veloDev.common.models;

import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.common.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// JSON: element of "data" of GET .../files/, {"id", "user_data": USER, "filename", "original_name", "name", "extension", "type", "size", "revision", "path", "date_created"}.
/**
 * A file attached to an issue, task or QC break. The file is served at
 * server + "/" + path + filename, and an image's 150x150 thumbnail at
 * server + "/" + path + name + "_150x150." + extension.
 */
public class Attachment {
    /**
     * "id" as sent; "remote_id" after getList renames the ids (which also gives user_data its
     * remote id).
     */
    @Expose
    @SerializedName(value = "id", alternate = {"remote_id"})
    private Integer id;
    @Expose
    @SerializedName("user_data")
    private User user;
    /**
     * Stored file name with extension, e.g. "f83a1c.pdf".
     */
    @Expose
    @SerializedName("filename")
    private String filename;
    /**
     * File name as uploaded, e.g. "Raport.pdf".
     */
    @Expose
    @SerializedName("original_name")
    private String originalName;
    /**
     * Stored file name without extension, e.g. "f83a1c".
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("extension")
    private String extension;
    /**
     * MIME type, e.g. "application/pdf".
     */
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Size in bytes.
     */
    @Expose
    @SerializedName("size")
    private Long size;
    @Expose
    @SerializedName("revision")
    private Integer revision;
    /**
     * Folder of the file on the server, relative to its root and ending with "/", e.g.
     * "media/issues/12/".
     */
    @Expose
    @SerializedName("path")
    private String path;
    @Expose
    @SerializedName("date_created")
    private String dateCreated;

    public Attachment() {
    }

    /**
     * The attachments of a reply's "data" array; empty when "data" is missing or not an array.
     */
    public static List<Attachment> getList(JSONObject response) {
        JSONArray data = response != null ? response.optJSONArray("data") : null;
        if (data == null) return new ArrayList<>();
        Type listType = new TypeToken<List<Attachment>>() {}.getType();
        List<Attachment> list = new Gson().fromJson(Helper.replaceIdsWithRemoteIds(data.toString()), listType);
        return list != null ? list : new ArrayList<>();
    }

    public int getId() {
        return id != null ? id : 0;
    }

    public User getUser() {
        return user;
    }

    public String getFilename() {
        return filename;
    }

    public String getOriginalName() {
        return originalName != null ? originalName : filename;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The MIME type, or one guessed from the extension, or any type.
     */
    public String getType() {
        if (type != null && !type.isEmpty()) return type;
        String guessed = extension != null
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT)) : null;
        return guessed != null ? guessed : "*/*";
    }

    public int getRevision() {
        return revision != null ? revision : 1;
    }

    /**
     * Creation date for display: relative within the last day, else "dd-MM-yyyy HH:mm".
     */
    public String getDateCreated() {
        String display = Helper.getDisplayLookFromISO8601(dateCreated, true);
        return display != null ? display : (dateCreated != null ? dateCreated : "");
    }

    /**
     * Size for display, e.g. "512 B", "3.4 KB", "1.2 MB".
     */
    public String getFileWeight() {
        if (size == null) return "";
        if (size < 1024) return size + " B";
        double kilobytes = size / 1024d;
        if (kilobytes < 1024) return String.format(Locale.getDefault(), "%.1f KB", kilobytes);
        return String.format(Locale.getDefault(), "%.1f MB", kilobytes / 1024d);
    }

    public boolean isImage() {
        return Helper.isImage(extension) || (type != null && type.startsWith("image/"));
    }

    /**
     * Address of the file; "" without an account.
     */
    public String getUrl(AccountClass account) {
        if (account == null) return "";
        return account.getServerAddress() + "/" + nonNull(path) + nonNull(filename);
    }

    /**
     * Address of the image's 150x150 thumbnail; "" without an account.
     */
    public String getImageUrl150x150(AccountClass account) {
        if (account == null) return "";
        return account.getServerAddress() + "/" + nonNull(path) + nonNull(name) + "_150x150." + nonNull(extension);
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
