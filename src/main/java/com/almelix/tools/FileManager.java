package com.almelix.tools;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

/**
 * 文件下载：在后台下载到应用的 download 目录，完成后交给能查看该类型的应用打开。
 * 从 Android 7 起 file:// 地址不能交给别的应用，所以文件经下面的 Provider 以 content:// 地址只读给出。
 */
public class FileManager {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * @param url 文件地址
	 * @param fileName 保存的文件名
	 * @param type 扩展名，如 pdf
	 */
	public static void getFile(final Context context, String url, final String fileName, final String type) {
		client.get(url, new FileAsyncHttpResponseHandler(new File(dir(context), fileName)) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("content://" + context.getPackageName() + ".files/" + Uri.encode(fileName)),
						MimeTypeMap.getSingleton().getMimeTypeFromExtension(type));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "没有可以打开" + type + "文件的应用", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				deleteTargetFile();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static File dir(Context context) {
		return new File(context.getFilesDir(), "download");
	}

	/** 只读给出 download 目录里的文件（清单里 authorities 为 包名.files） */
	public static class Provider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			String name = uri.getLastPathSegment();
			return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			cursor.addRow(new Object[] { uri.getLastPathSegment(), file(uri).length() });
			return cursor;
		}

		private File file(Uri uri) {
			return new File(dir(getContext()), uri.getLastPathSegment());
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}
	}
}
