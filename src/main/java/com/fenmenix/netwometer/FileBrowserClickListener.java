/*
 * Makes a ListView browse folders for a save path: a tap either lists a folder into the shared
 * files list and the list view, or copies a picked file's path into the path field. The files list
 * and the adapter's names are filled in the same order, so a tap's position indexes both.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

final class FileBrowserClickListener implements AdapterView.OnItemClickListener {

	// Properties

	private MeterActivity owner;
	private final EditText path;
	private final ArrayList<File> files;
	private final String ext;
	private final ListView list;

	// Methods

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// -1 lists the folder of the path field; a folder entry opens it, a file entry is picked
		File name = new File(path.getText().toString());
		// On a path whose folder has no parent, position -1 gives null here and the tap does
		// nothing.
		File picked = position < 0 ? name.getAbsoluteFile().getParentFile() : files.get(position);
		if (picked == null)
			return;
		if (!picked.isDirectory()) {
			path.setText(picked.getPath());
			return;
		}
		// Keeps the typed file name and moves it into the opened folder: with dir/a/log.txt in the
		// field, opening dir/b gives dir/b/log.txt.
		path.setText(new File(picked, name.getName()).getPath());
		ArrayList<String> names = new ArrayList<>();
		files.clear();
		if (picked.getParentFile() != null) {
			files.add(picked.getParentFile());
			names.add("..");
		}
		// listFiles gives null for a folder that cannot be read, which then lists only the ..
		// entry.
		File[] entries = picked.listFiles();
		if (entries != null) {
			// Sorted once, so the folders and then the matching files each come in name order.
			Arrays.sort(entries);
			for (File entry : entries)
				if (entry.isDirectory()) {
					files.add(entry);
					names.add(entry.getName() + "/");
				}
			for (File entry : entries)
				if (entry.isFile() && entry.getName().endsWith(ext)) {
					files.add(entry);
					names.add(entry.getName());
				}
		}
		list.setAdapter(new ArrayAdapter<String>(owner, R.layout.list_menu2, names));
	}

	// Implementation

	FileBrowserClickListener(MeterActivity owner, EditText path, ArrayList<File> files, String ext, ListView list) {
		this.owner = owner;
		this.path = path;
		this.files = files;
		this.ext = ext;
		this.list = list;
	}

}
