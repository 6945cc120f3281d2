/*
 * Shows an entry by rendering its raw HTML template into the message view. Each such use is
 * reported, and the entry gives no title.
 */
package com.braranex.veloDev.history_new.items;

import android.text.Html;
import android.widget.TextView;

import com.braranex.veloDev.common.Report;
import com.braranex.veloDev.history.models.History;

public class TemplateItem extends MessageItem {
    @Override
    void fill(TextView tvMessage, History item) {
        Report.report(new Exception("Activities list item created from HTML template!"));
        // A null template shows a placeholder instead of being parsed.
        tvMessage.setText(item.getTemplate() != null ? Html.fromHtml(item.getTemplate()) : "<brak danych>");
    }

    @Override
    public String getTitle(History item) {
        return null;
    }
}
