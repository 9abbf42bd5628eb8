// Stand-in for the support library's FileProvider: getUriForFile names a file under the app's
// files dir, cache dir or external storage as content://AUTHORITY/<files|cache|external>/<path>,
// and the provider (declared in the manifest with that authority) opens and describes such files.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
	private static final String[] ROOT_NAMES = {"files", "cache", "external"};

	private static File[] roots(Context context) {
		return new File[] {context.getFilesDir(), context.getCacheDir(),
				Environment.getExternalStorageDirectory()};
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String path = file.getCanonicalPath();
			File[] roots = roots(context);
			for (int i = 0; i < roots.length; i++) {
				String rootPath = roots[i].getCanonicalPath() + "/";
				if (path.startsWith(rootPath)) {
					return Uri.parse("content://" + authority + "/" + ROOT_NAMES[i] + "/"
							+ Uri.encode(path.substring(rootPath.length()), "/"));
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot resolve " + file, e);
		}
		throw new IllegalArgumentException("No root holds " + file);
	}

	private File fileFor(Uri uri) throws FileNotFoundException {
		String root = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		File[] roots = roots(getContext());
		for (int i = 0; i < roots.length; i++) {
			if (ROOT_NAMES[i].equals(root)) {
				try {
					String rest = TextUtils.join("/", uri.getPathSegments().subList(1, uri.getPathSegments().size()));
					File file = new File(roots[i], rest).getCanonicalFile();
					if (file.getPath().startsWith(roots[i].getCanonicalPath() + "/")) {
						return file;
					}
				} catch (IOException e) {
					break;
				}
			}
		}
		throw new FileNotFoundException("No file for " + uri);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = fileFor(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[] {file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		if (name != null && name.lastIndexOf('.') >= 0) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(name.lastIndexOf('.') + 1).toLowerCase());
			if (type != null) {
				return type;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No inserts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No deletes");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No updates");
	}
}
