/*
 * Hides and restores photos by moving them into a private .nomedia folder on external storage and
 * keeping MediaStore in step. hideFiles renames each file to an encoded name that stores its
 * original path and deletes the file's MediaStore row. unhideFiles decodes that name to rename the
 * file back and re-inserts a MediaStore row through insertImage. listHiddenFiles lists the folder
 * newest first, and listRecentImages queries images taken in the last seven days.
 */
package com.taltezo.antivirus.master.booster.photo.lock.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.taltezo.antivirus.master.booster.photo.lock.model.FolderSummary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PhotoFiles {

	public static File getHiddenDir(Context context) {
		// Makes later Collections.sort calls in the process use the legacy merge sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		File sdcard = Environment.getExternalStorageDirectory();
		String packageName = context.getPackageName();
		// The folder is <external storage>/<package name>/.nomedia, with a .nomedia file inside.
		// Both creation calls have no effect if the entries already exist.
		File dir = new File(sdcard, packageName + "/.nomedia");
		dir.mkdirs();
		File noMedia = new File(dir, ".nomedia");
		try {
			noMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dir;
	}

	/**
	 * The external storage prefix is stripped, so only the relative path is gzip-compressed and
	 * Base64-encoded into the file name. For example, <root>/DCIM/Camera/my.jpg encodes
	 * /DCIM/Camera/my.jpg.
	 */
	public static String encodeName(String name) {
		// /DCIM/Camera/my.jpg
		name = name.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
		String encodeString = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPOutputStream os2 = new GZIPOutputStream(os);
			os2.write(name.getBytes());
			os2.close();
			byte[] array = os.toByteArray();
			encodeString = Base64.encodeToString(array, Base64.NO_WRAP);
			// '/' is a Base64 character but cannot appear in a file name, so it becomes '%'. The
			// leading '.' makes the file hidden. decodeName undoes these steps in reverse order.
			encodeString = encodeString.replaceAll("/", "%");
			encodeString = "." + encodeString;
			os2.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null if compression throws.
		return encodeString;
	}

	public static String decodeName(String encodeString) {
		String name = null;
		try {
			// Drops the leading '.' added by encodeName.
			encodeString = encodeString.substring(1);
			encodeString = encodeString.replaceAll("%", "/");
			byte[] array = Base64.decode(encodeString, Base64.NO_WRAP);
			ByteArrayInputStream is = new ByteArrayInputStream(array);
			GZIPInputStream is2 = new GZIPInputStream(is);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int size = 0;

			while ((size = is2.read(buffer)) != -1)
				os.write(buffer, 0, size);

			is2.close();
			array = os.toByteArray();
			name = new String(array);
			File sdcard = Environment.getExternalStorageDirectory();
			// The relative path is resolved against the current storage root: /DCIM/Camera/my.jpg
			// comes back as <root>/DCIM/Camera/my.jpg.
			name = new File(sdcard, name).getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return name;
	}

	public static List<String> listHiddenFiles(Context context) {
		final File dir = getHiddenDir(context);
		List<String> paths = null;
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) { // 过滤.nomedia
					// Keeps the .nomedia marker out of the listing.
					return !filename.endsWith(".nomedia");
				}
			});
			List<FolderSummary> listDir=new ArrayList<FolderSummary>();
			for(int i = 0; files != null && i<files.length; i++){
				File file=files[i];
				FolderSummary f = new FolderSummary();
				f.title = file.getName();
				f.path = file.getAbsolutePath();
				f.lastModified = file.lastModified();
				listDir.add(f);
			}
			// Newest first by lastModified.
			Collections.sort(listDir,new DateDescComparator());

			// A missing folder or failed listing gives an immutable empty list. Otherwise the
			// result is a new list of absolute paths.
			if (files != null) {
				paths = new ArrayList<String>(files.length);
				for (FolderSummary folderSummary  : listDir) {
					paths.add(folderSummary.path);
				}
			} else
				paths = Collections.emptyList();
		} else
			paths = Collections.emptyList();
		return paths;
	}
	
	/**
	 * Deletes each path that names a regular file and skips anything else. The same input list is
	 * returned whatever the delete results.
	 */
	public static List<String> deleteFiles(List<String> paths) {
		for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
			String path = (String) iterator
					.next();
			File toFound = new File(path);
			if(toFound.isFile()){
				toFound.delete();
			}
		}
		return paths;
	}
	
	public static List<String> hideFiles(Context context, List<String> paths) {
		List<String> newPaths=new ArrayList<String>();
		for (String path : paths){
			String encodeName = encodeName(path);
			File dir = getHiddenDir(context);
			File toHide = new File(dir, encodeName);
			File toFound = new File(path);
			// Only a successful rename counts: the original path is recorded and its MediaStore
			// row is deleted by DATA. Paths whose rename fails are left out of the result.
			if (toFound.exists()&&toFound.renameTo(toHide)) {
				newPaths.add(path);
				ContentResolver cr = context.getContentResolver();
				String[] deleteArgs = new String[] { path };
				cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", deleteArgs);
			}
		}

		return newPaths;
	}

	public static List<String> unhideFiles(Context context, List<String> paths) {
		List<String> newPaths=new ArrayList<String>();
		for (String path : paths) {
			File hidden = new File(path);
			if (hidden.exists() && hidden.isFile()) {
				String name = hidden.getName();
				// The hidden file name encodes the original path, so decoding it gives the
				// absolute restore location.
				name = decodeName(name);
				File restored = new File(name);
				hidden.renameTo(restored);
				insertImage(context.getContentResolver(), restored);
				// The returned list holds the hidden-side paths that were processed.
				newPaths.add(path);
			}
		}
		return newPaths;
	}

	/**
	 * Builds a MediaStore row from the file name. 'IMG_1.JPG' gives title 'IMG_1' and MIME
	 * 'image/jpeg', because 'jpg' is mapped to 'jpeg'. A name without a dot, or a failed insert,
	 * returns null.
	 */
	public static Uri insertImage(ContentResolver cr, File source) {
		String tagName = source.getName();
		int dotPos = tagName.lastIndexOf(".");
		Uri uri = null;
		if (dotPos > -1) {
			String extension = tagName.substring(dotPos + 1).toLowerCase();
			if (extension.equals("jpg")) {
				extension = "jpeg";
			}
			String title = tagName.substring(0, dotPos);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, title);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
			values.put(MediaStore.Images.Media.DESCRIPTION, title);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
			// DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds.
			values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.ImageColumns.DATA, source.toString());
			try {
				uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return uri;
	}

	public static List<String> listRecentImages(Context context) {
		List<String> result = new ArrayList<String>();
		long nowTime=System.currentTimeMillis();
		// 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before it is widened to long.
		long sevenBefore=nowTime-7*24*60*60*1000;
		System.out.println("nowTime--->"+nowTime);
		System.out.println("sevenBefore------->"+sevenBefore);
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		// Selects four MIME types with DATE_TAKEN within the last seven days. No sort order is
		// given, so row order is the provider's default.
		Cursor cursor = cr.query(imageUri, null,
				"(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
				+" or "+MediaStore.Images.Media.MIME_TYPE+"=?"+" or "+MediaStore.Images.Media.MIME_TYPE+"=?"+") and "+MediaStore.Images.Media.DATE_TAKEN+""+" between ? and ?",
				new String[] { "image/jpeg", "image/png", "image/jpg", "image/gif",sevenBefore+" ",nowTime+" " }, null);
		if (cursor == null) {
			return result;
		}
		if (cursor.getColumnCount() == 0 || cursor.getCount() <= 0) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return result;
		}
		// Walks rows from last to first. The loop ends at the first row with a null DATA, or when
		// there is no previous row.
		cursor.moveToLast();
		try {
			while (!cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
				String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if (name != null) {
					File file = new File(name);
					System.out.println(file.getAbsolutePath());
					// Rows whose file no longer exists are deleted from MediaStore instead of
					// being returned.
					if (file == null || !file.exists() || file.getParentFile() == null) {
						cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
								new String[] { name });
					} else {
						result.add(name);
					}
				}
				if (cursor == null || !cursor.moveToPrevious()) {
					break;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Orders by lastModified, newest first. 200 sorts before 100, and equal values compare as
	 * 0.
	 */
	public static class DateDescComparator implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {
			// Raw Comparator: both arguments are cast to FolderSummary, so any other element type
			// throws ClassCastException.
			return compareByDate((FolderSummary)o1,(FolderSummary)o2);
		}
		
		public int compareByDate(FolderSummary o1,FolderSummary o2){
			if (o1.lastModified < o2.lastModified)
			return 1;
			else
				return o1.lastModified == o2.lastModified ? 0 : -1;
			
		}  

	}
}
