/*
 * Builds a Dialog whose only content is a ListView that browses folders, starting at the external
 * storage folder. Each refresh rebuilds one shared list of row maps in a fixed order: the root,
 * the parent (if any), subfolders, then files whose names end with one of the wanted suffixes. A
 * tap on a folder row moves into that folder and refreshes. A tap on any other row closes the
 * dialog and hands the row's path to the callback under "path". Row positions in the adapter are
 * indexes into that same list.
 */
package com.melmelio.cfmlgsd;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dialog that browses folders, starting at the external storage folder, and hands the chosen
 * file's path back as "path" in a Bundle.
 */
public class OpenFileDialog {

	/**
	 * Each of these is both the name shown for a row and its key in images; sEmpty is the key of
	 * the fallback icon.
	 */
	static final String sRoot = "/";
	static final String sParent = "..";
	static final String sFolder = ".";
	static final String sEmpty = "";

	/**
	 * suffix lists the extensions shown, separated by ';' (".bmp;"); images maps "/", "..", "."
	 * (a folder), an extension or "" (any other file) to an icon.
	 */
	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback, String suffix, Map<String, Integer> images) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		// The view lists its first folder in its constructor, so the dialog has rows as soon as it
		// is shown.
		dialog.setContentView(new FileSelectView(context, dialog, callback, suffix, images));
		return dialog;
	}

	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private final Dialog dialog;
		private final CallbackBundle callback;
		private final String[] suffixes;
		private final Map<String, Integer> images;
		/**
		 * This is the folder being listed; it changes only when a folder row is tapped.
		 */
		private String path = Environment.getExternalStorageDirectory().getPath();
		/**
		 * There is one map per row, with "name", "path" and "img"; onItemClick indexes it by
		 * adapter position.
		 */
		private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		FileSelectView(Context context, Dialog dialog, CallbackBundle callback, String suffix, Map<String, Integer> images) {
			super(context);
			this.dialog = dialog;
			this.callback = callback;
			// Matching ignores case because isShown also lowercases names; ".bmp;" splits to
			// {".bmp"}, while "" splits to {""}, which matches no file, so only folders are
			// listed.
			this.suffixes = suffix.toLowerCase().split(";");
			this.images = images;
			setOnItemClickListener(this);
			refreshFileList();
		}

		/**
		 * images must hold an sEmpty entry for any key it lacks, since the Integer is unboxed to
		 * int.
		 */
		private int getImageId(String key) {
			Integer image = images.get(key);
			return image != null ? image : images.get(sEmpty);
		}

		/**
		 * A name is shown when it ends with a non-empty suffix; "Skin.BMP" matches ".bmp".
		 */
		private boolean isShown(String name) {
			for (String s : suffixes) {
				if (s.length() > 0 && name.toLowerCase().endsWith(s)) {
					return true;
				}
			}
			return false;
		}

		private void addEntry(String name, String path, String imageKey) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("path", path);
			map.put("img", getImageId(imageKey));
			list.add(map);
		}

		private void refreshFileList() {
			// listFiles gives null when the folder can't be listed; with the empty array only "/"
			// and ".." rows remain.
			File[] files = new File(path).listFiles();
			if (files == null) {
				files = new File[0];
			}
			Arrays.sort(files);
			list.clear();
			// Position 0 is always the root.
			addEntry(sRoot, sRoot, sRoot);
			// At "/" getParent is null, so no ".." row is added.
			String parent = new File(path).getParent();
			if (parent != null) {
				addEntry(sParent, parent, sParent);
			}
			// Two passes over the same sorted array put every folder before every file.
			for (File file : files) {
				if (file.isDirectory()) {
					addEntry(file.getName(), file.getPath(), sFolder);
				}
			}
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && isShown(name)) {
					// The icon key is the lowercased text after the last '.', so "skin.BMP" gives
					// "bmp"; a name with no dot uses the whole name.
					addEntry(name, file.getPath(), name.substring(name.lastIndexOf('.') + 1).toLowerCase());
				}
			}
			setAdapter(new SimpleAdapter(getContext(), list, R.layout.list_items,
					new String[] { "img", "name" }, new int[] { R.id.ImageManager, R.id.ItemManager }));
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String chosen = (String) list.get(position).get("path");
			// "/" and ".." rows are folders too, so they navigate instead of closing.
			if (new File(chosen).isDirectory()) {
				path = chosen;
				refreshFileList();
			} else {
				// The dialog closes before the callback runs.
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("path", chosen);
				callback.callback(bundle);
			}
		}
	}
}
