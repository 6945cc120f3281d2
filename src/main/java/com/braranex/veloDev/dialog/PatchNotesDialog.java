/*
 * Shows a full-width dialog of release notes. The notes are built in code as a list of version
 * entries and rendered from simple HTML into the tvPatchNotes text view.
 */
package com.braranex.veloDev.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.braranex.veloDev.R;

import java.util.ArrayList;
import java.util.List;

public class PatchNotesDialog extends BaseDialog {

	private class PatchNotes {
		private String version;
		private String[] notes;

		public PatchNotes(String version, String[] notes) {
			this.version = version;
			this.notes = notes;
		}
	}

	public PatchNotesDialog(Context context) {
		super(context, R.layout.dialog_patch_notes);
		setWindowFillWidth(true);

		findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
		((TextView) findViewById(R.id.tvPatchNotes)).setText(
				getPatchNotesText(getPatchNotesList())
		);
	}

	private List<PatchNotes> getPatchNotesList() {
		List<PatchNotes> notes = new ArrayList<>();

		// Each entry pairs a version label with its note lines, and entries appear in list order.
		notes.add(new PatchNotes(
			"v1.295",
			new String[]{
				"wprowadzanie informacji o zgłoszeniu za pomocą kodów QR"
		}));

		return notes;
	}

	/**
	 * One version with one note yields "<b>v1.295</b><br> - note<br><br>": a bold version, one
	 * dash line per note and a blank line after each version. Notes are inserted as they are, so
	 * any markup inside them is interpreted as HTML.
	 */
	private Spanned getPatchNotesText(List<PatchNotes> patchNotes) {
		StringBuilder patchNotesText = new StringBuilder();
		for (PatchNotes patch : patchNotes) {
			patchNotesText.append("<b>")
					.append(patch.version)
					.append("</b>")
					.append("<br>");
			for (String note : patch.notes) {
				patchNotesText.append(" - ")
						.append(note)
						.append("<br>");
			}
			patchNotesText.append("<br>");
		}

		// FROM_HTML_MODE_LEGACY exists from API 24; older devices use the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(patchNotesText.toString(), Html.FROM_HTML_MODE_LEGACY);
		}

		return Html.fromHtml(patchNotesText.toString());
	}
}
