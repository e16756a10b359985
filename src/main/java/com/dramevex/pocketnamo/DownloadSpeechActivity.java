/*
 * Shows the speeches offered by a remote service and downloads a chosen one to external storage.
 * On create, LoadSpeeches fetches a JSON array through WebRequestManager off the main thread and
 * builds Speech beans into speechList. Each bean is marked downloaded when its id is already in
 * the local table, and the adapter is created only after a successful load. Tapping Download on a
 * row that is not downloaded runs DownloadSpeech, which streams the file behind a progress dialog,
 * then records the speech in DBAdapter and refreshes the list. Both tasks return 1 for success, 2
 * for failure and 3 when there is no network.
 */
package com.dramevex.pocketnamo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevex.pocketnamo.bean.Speech;
import com.dramevex.pocketnamo.network.WebRequestManager;
import com.dramevex.pocketnamo.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadSpeechActivity extends Activity {

	Context context;
	private static final String TAG = DownloadSpeechActivity.class
			.getSimpleName();
	/**
	 * Filled by LoadSpeeches on a background thread; SpeechAdapter keeps a reference to this same
	 * list.
	 */
	ArrayList<Speech> speechList;
	/**
	 * Stays null until LoadSpeeches succeeds with at least one item.
	 */
	SpeechAdapter adapter;
	PocketNamo app;
	DBAdapter db;
	ListView speeches;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_speech_list);
		context = this;
		app = (PocketNamo) getApplicationContext();
		db = app.getDb();
		speechList = new ArrayList<Speech>();
		initViews();
		new LoadSpeeches().execute();
	}

	private void initViews() {
		speeches = (ListView) findViewById(R.id.speechList);
		// Tapping the ad area opens a web page in the browser.
		findViewById(R.id.viewFlipperForAds).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://shop.example"));
						startActivity(intent);
					}
				});
	}

	/**
	 * Downloads one speech file and returns 1 on success, 2 on a URL or I/O failure, or 3 when no
	 * network is available.
	 */
	private class DownloadSpeech extends AsyncTask<Speech, Integer, Integer> {

		ProgressDialog downloadDialog;
		/**
		 * Kept so that onPostExecute updates and stores the same bean that was downloaded.
		 */
		Speech speech;

		@Override
		protected void onPreExecute() {
			downloadDialog = new ProgressDialog(context);
			downloadDialog.setMessage(context
					.getString(R.string.downloading_speech));
			downloadDialog.setIndeterminate(false);
			downloadDialog.setMax(100);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Non-cancelable, so the dialog cannot be dismissed while the file is being written.
			downloadDialog.setCancelable(false);
			downloadDialog.show();
		}

		@Override
		protected Integer doInBackground(Speech... speeches) {
			try {
				if (Utility.isNetworkAvailable(context)) {
					speech = speeches[0];
					// Only spaces in the remote path are percent-encoded; all other characters are
					// passed through as given.
					URL url = new URL(speech.getFilename().replace(" ", "%20"));
					Log.v(TAG, "URL : " + url.toString());
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestMethod("GET");
					connection.connect();

					// Directory to store downloaded files
					File file_root = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + context.getString(R.string.app_name));
					if (!file_root.exists())
						file_root.mkdirs();
					// Colons in the title become spaces, and the file name is the title plus
					// Utility.FILE_EXT.
					File file = new File(file_root, speeches[0].getTitle()
							.replace(':', ' ') + Utility.FILE_EXT);
					// Rejects a title whose resolved path leaves the app folder, such as one
					// containing ../, so every write stays inside file_root.
					if (!file.getCanonicalPath().startsWith(
							file_root.getCanonicalPath() + File.separator)) {
						connection.disconnect();
						throw new IOException("Invalid file name : "
								+ speeches[0].getTitle());
					}
					FileOutputStream foutput = new FileOutputStream(file);
					InputStream input = connection.getInputStream();
					// getContentLength returns -1 when the server sends no length; progress then
					// stays at 0.
					int totalSize = connection.getContentLength();
					int downloadedSize = 0;
					byte[] buffer = new byte[1024];

					int bufferLength = 0;
					while ((bufferLength = input.read(buffer)) > 0) {
						foutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						// Multiplying as a long avoids int overflow on large files; for example,
						// 512000 of 2048000 bytes gives 25.
						int progress = totalSize > 0 ? (int) (downloadedSize * 100L
								/ totalSize) : 0;
						publishProgress(progress);
					}
					foutput.close();
					return 1;
				} else
					return 3;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return 2;
			} catch (IOException e) {
				e.printStackTrace();
				return 2;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			downloadDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a finished download is recorded. Because the bean is shared with the adapter's
			// list, setting its flag and notifying the adapter redraws the row's button as
			// downloaded.
			if (result == 1) {
				speech.setIsDownloaded(DBAdapter.DOWNLOADED);
				db.insertSpeech(speech);
				adapter.notifyDataSetChanged();
			}
			downloadDialog.dismiss();
		}
	}

	/**
	 * Loads the remote catalogue once for each activity creation; any exception, including a JSON
	 * parse error, becomes result 2.
	 */
	class LoadSpeeches extends AsyncTask<Void, Void, Integer> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(context, "",
					getString(R.string.please_wait));
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				if (Utility.isNetworkAvailable(context)) {
					Speech speech = null;
					WebRequestManager requestManager = new WebRequestManager(
							context);
					requestManager.sendRequest();
					// The response must be a JSON array string; anything else throws and is
					// reported as a failure.
					JSONArray arrayObj = new JSONArray(
							requestManager.getJSONResponse());
					JSONObject obj = null;
					if (arrayObj != null && arrayObj.length() > 0) {
						for (int i = 0; i < arrayObj.length(); i++) {
							speech = new Speech();
							obj = arrayObj.getJSONObject(i);
							speech.setId(obj.optString(WebRequestManager.ID));
							speech.setTitle(obj
									.optString(WebRequestManager.TITLE));
							speech.setFilename(obj
									.optString(WebRequestManager.FILE_NAME));

							// Downloaded status comes from the local table, not the server, so
							// files saved earlier show as downloaded.
							if (db.isSpeechExists(obj
									.optString(WebRequestManager.ID)))
								speech.setIsDownloaded(DBAdapter.DOWNLOADED);
							else
								speech.setIsDownloaded(DBAdapter.NOT_DOWNLOADED);
							speech.setFilesize(obj
									.optString(WebRequestManager.FILE_SIZE));
							speechList.add(speech);
						}
					}
					return 1;
				} else
					return 3;
			} catch (Exception e) {
				e.printStackTrace();
				return 2;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				// A successful but empty response creates no adapter, so the list stays blank and
				// no message is shown.
				if (speechList != null && speechList.size() > 0) {
					adapter = new SpeechAdapter(context,
							R.layout.speech_list_item, speechList);
					speeches.setAdapter(adapter);
				}
			} else if (result == 2) {
				Utility.displayAlertDialog(context, getString(R.string.failure));
			} else if (result == 3) {
				Utility.displayAlertDialog(context,
						getString(R.string.network_error));
			}
			// Runs for every result code, so the wait dialog always closes.
			progress.dismiss();
		}
	}

	/**
	 * Renders each speech with its title, its size converted by Utility.convertToMB, and a
	 * download button whose state follows the downloaded flag.
	 */
	public class SpeechAdapter extends BaseAdapter {
		ArrayList<Speech> speeches;
		Context context;
		int layout;

		public SpeechAdapter(Context context, int resource,
				ArrayList<Speech> speeches) {
			this.context = context;
			this.speeches = speeches;
			this.layout = resource;
		}

		@Override
		public int getCount() {
			return speeches.size();
		}

		@Override
		public Object getItem(int position) {
			return speeches.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the button state, texts and click listener below are set again
			// for every position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layout, null);
			}
			final Speech speech = speeches.get(position);
			TextView speechName = (TextView) convertView
					.findViewById(R.id.speechName);
			TextView speechSize = (TextView) convertView
					.findViewById(R.id.fileSize);
			Button download = (Button) convertView.findViewById(R.id.download);
			View delete = convertView.findViewById(R.id.delete);
			// Delete is always hidden on this screen.
			delete.setVisibility(View.GONE);
			if (speech.getIsDownloaded() == DBAdapter.DOWNLOADED) {
				download.setSelected(true);
				download.setClickable(false);
				download.setText(context.getText(R.string.downloaded));
			} else {
				download.setSelected(false);
				download.setClickable(true);
				download.setText(context.getText(R.string.download));
			}

			speechName.setText(speech.getTitle());
			speechSize.setText(Utility.convertToMB(speech.getFilesize()));
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The flag is checked again at click time because the bean may have become
					// downloaded after this row was bound.
					if (speech.getIsDownloaded() == DBAdapter.NOT_DOWNLOADED)
						new DownloadSpeech().execute(speech);
				}
			});
			return convertView;
		}
	}
}
