/*
 * Reacts to two DownloadManager broadcasts: a tap on a download notification opens
 * DownloadActivity, and a finished download is looked up by id and, if its local file ends in
 * ".apk", handed to the package installer through a FileProvider content URI.
 */
package com.lorvidor.browser.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lorvidor.browser.activity.DownloadActivity;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED))
		{
			Intent i = new Intent(context, DownloadActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		else if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
		{
			// A missing id extra yields -1, which matches no row, so filePath stays empty and
			// nothing is installed.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

			DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);

			Cursor cursor = null;

			String filePath = "";
			try
			{
				cursor = dm.query(query);

				if (cursor != null && cursor.moveToFirst())
				{
					filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closed in finally so the cursor is released even when the query or column read
				// throws.
				if (cursor != null)
				{
					cursor.close();
				}
			}

			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>" + filePath);
			if (filePath != null && !filePath.equals("") && filePath.endsWith(".apk"))
			{
				Intent install = new Intent(Intent.ACTION_VIEW);

				// The local URI is a file: URI; its path becomes the File that FileProvider maps
				// under the package name plus ".fileprovider".
				File file = new File(Uri.parse(filePath).getPath());

				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>" + file.getAbsolutePath());

				install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				//通过FileProvider创建一个content类型的Uri
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>" + uri.getPath());

				// setFlags above replaced all flags with the read grant; addFlags adds NEW_TASK on
				// top, needed because a receiver context has no task to start into.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				install.setDataAndType(uri,

						"application/vnd.android.package-archive");

				context.startActivity(install);
			}
		}
	}
}
