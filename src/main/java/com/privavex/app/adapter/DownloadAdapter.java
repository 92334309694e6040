/*
 * Shows download entries as list rows and starts or stops their downloads. A row's button label
 * serves as its state: startOrStopDownload reads it and either queues the entry in
 * App.downloadVideos and sends ACTION_START to DownloadService, or dequeues it and sends
 * ACTION_STOPED. In Editor mode clicks toggle entries in a selection that submitSelection hands to
 * the result callback. With isEditing set, a Normal-mode click plays the local file instead of
 * downloading.
 */
package com.privavex.app.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.service.DownloadService;
import com.privavex.app.ui.activity.PlayerActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.VideoInfoConverter;
import com.privavex.app.util.ViewInjector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
	private static final boolean ENABLED = true;
	private List<DownloadVideoInfo> downloads;
	private ListMode mode = ListMode.Normal;
	private ResultListener<List<DownloadVideoInfo>> callback;
	/**
	 * Entries ticked in Editor mode, matched by equals; setMode clears it.
	 */
	private List<DownloadVideoInfo> selectedDownloads = new ArrayList<DownloadVideoInfo>();
	private DownloadSelectListener listener;
	/**
	 * Decides what a Normal-mode click does: true plays the downloaded file, false starts or stops
	 * the download.
	 */
	private boolean isEditing = false;

	public DownloadAdapter(List<DownloadVideoInfo> list,
			ResultListener<List<DownloadVideoInfo>> listener) {
		super();
		this.downloads = list;
		this.callback = listener;
	}

	@Override
	public Object getItem(int i) {

		return getDownload(i);
	}

	
	/**
	 * With no network only a toast appears, and no download starts or stops.
	 */
	private void checkNetworkAndDownload(final ViewGroup parent, final DownloadViewHolder holder,
			final DownloadVideoInfo info) {

		if (!NetworkUtil.isNetworkAvailable(parent.getContext())) {
			ToastUtil.getInstance(parent.getContext()).showShort(
					R.string.nointernet);
			return;
		}
		// Off Wi-Fi, starting a download needs the user's confirmation
		if (!NetworkUtil.isWifi(parent.getContext())) {
			String buttonText = holder.downloadButton.getText().toString()
					.trim();
			// Only a start is confirmed; any other label counts as a stop and runs at once. Cancel
			// has no listener, so it only closes the dialog.
			if (buttonText.equals(parent.getContext().getResources()
					.getString(R.string.download))) {
				new AlertDialog.Builder(parent.getContext())
						.setMessage(R.string.notWifi_iscontinuedownload)
						.setPositiveButton(R.string.download,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										startOrStopDownload(parent, holder,
												info);
									}
								}).setNeutralButton(R.string.cancel, null).create().show();
			} else {
				startOrStopDownload(parent, holder, info);
			}
		} else {
			startOrStopDownload(parent, holder, info);
		}
	}

	/**
	 * Passes the adapter's own selection list, not a copy, so a later setMode empties the list the
	 * callback received.
	 */
	public void submitSelection() {
		this.callback.onResult(this.selectedDownloads);
	}

	public void toggleSelection(DownloadVideoInfo downloadVideoInfo) {
		if (selectedDownloads.contains(downloadVideoInfo)) {
			selectedDownloads.remove(downloadVideoInfo);
		} else {
			selectedDownloads.add(downloadVideoInfo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (downloads == null) ? 0 : downloads.size();
	}

	public List<DownloadVideoInfo> getDownloads() {
		return downloads;
	}

	public DownloadVideoInfo getDownload(int id) {
		return downloads.get(id);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public ListMode getMode() {
		return mode;
	}

	public static final class DownloadViewHolder {
		public View itemContent;
		public ImageView icon;
		public TextView title;
		public Button downloadButton;
		public TextView perSizeText;
		public TextView statusText;
		public ProgressBar progressBar;
		public CheckBox checkBox;
		
	}
	

	@Override
	public View getView(int i, View view, final ViewGroup parent) {
		final DownloadViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_listview_item, parent, false);
			ViewInjector.inject(view);
			holder = new DownloadViewHolder();
			holder.title = (TextView) view.findViewById(R.id.tvVideoName);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkboxEditor);
			holder.itemContent = view.findViewById(R.id.itemContent);
			holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			holder.downloadButton = (Button) view.findViewById(R.id.btnDownload);
			holder.statusText = (TextView) view.findViewById(R.id.tvStatus);
			holder.perSizeText = (TextView) view.findViewById(R.id.tvDownloadPerSize);
			view.setTag(holder);
		} else {
			holder = (DownloadViewHolder) view.getTag();
		}

		final DownloadVideoInfo info = downloads.get(i);
		// Checkbox state is set on every bind because rows are recycled; in Editor mode it is
		// ticked only for selected entries.
		switch (this.mode) {
		case Editor:
			holder.checkBox.setVisibility(View.VISIBLE);
			if (selectedDownloads.contains(info)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			break;
		case Normal:
			holder.checkBox.setVisibility(View.GONE);
			break;
		}

		
		
		// Every bind resets the labels to download and paused before the checks below, so a
		// recycled row never keeps another entry's state.
		holder.perSizeText.setText("");
		holder.perSizeText.setTag(info);
		holder.downloadButton.setText(R.string.download);
		
		holder.perSizeText.setText(R.string.paused);

		// An entry already queued in App.downloadVideos, keyed by its 2K URL, shows wait on both
		// the button and the status text.
		if (App.downloadVideos.containsKey(info.getVideo2K())) {
			holder.downloadButton.setText(R.string.wait);
			holder.perSizeText.setText(R.string.wait);
		}
		
		// A nonzero total equal to the finished count means complete; the zero check keeps a
		// 0-of-0 entry from showing as done.
		if (info.getTotalSize() != 0 && info.getTotalSize() == info.getFinished()) {
			holder.perSizeText.setText(R.string.downloadcomplete);
			holder.statusText.setVisibility(View.GONE);
		} else {
			holder.statusText.setVisibility(View.VISIBLE);
		}
			
		// Records which position shows this URL; markAllAsQueued clears the map and invalidates
		// the list so the next binds refill it.
		AppConstants.downloadIdByUrl.put(info.getVideo2K(), Integer.valueOf(i));
		holder.title.setText(info.getTitle());

		// Percent done is computed in float: 512 of 2048 gives 0.25 * 100 = 25. With both at 0 the
		// quotient is NaN, which casts to 0.
		holder.progressBar.setProgress((int) (((float) info.getFinished() / info.getTotalSize()) * 100));
		ImageLoader.load(parent.getContext(), holder.icon, info.getVideoImgPath());

		final DownloadViewHolder holderCopy = holder;

		// Replaced on every bind so it captures this row's entry. In Editor mode a click toggles
		// selection whatever isEditing is.
		holder.itemContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DownloadAdapter.this.isEditing) {
					switch (DownloadAdapter.this.mode) {
					case Editor:
						DownloadAdapter.this.toggleSelection(info);
						break;
					case Normal:
						playLocalVideo(parent, info);
						break;
					}
				} else {
					switch (DownloadAdapter.this.mode) {
					case Editor:
						DownloadAdapter.this.toggleSelection(info);
						break;
					case Normal:
						checkNetworkAndDownload(parent, holderCopy, info);
						break;
					}
				}
			}

		});

		return view;
	}

	private void playLocalVideo(final ViewGroup parent,
			DownloadVideoInfo info) {
		File localFile = new File(AppConstants.VIDEO_DIR + info.getTitle() + ".mp4");
		if (localFile.isFile() && localFile.exists()) {
			// The converted VideoInfo gets the local path as its 2K URL, and info itself is
			// changed too: its 4K URL when the logged-in user supports 4K, otherwise its 2K URL.
			VideoInfo video = VideoInfoConverter.convert(info);
			video.setVideo2K(AppConstants.VIDEO_DIR + info.getTitle() + ".mp4");
			if (App.user != null && App.user.isSupport4k()) {
				info.setVideo4K(
						AppConstants.VIDEO_DIR + info.getTitle() + ".mp4");
			} else {
				info.setVideo2K(AppConstants.VIDEO_DIR + info.getTitle() + ".mp4");
			}

			Intent intent = new Intent(parent.getContext(),
					PlayerActivity.class);
			intent.putExtra("vId", info.getvId());
			intent.putExtra("videoInfo", video);
			intent.putExtra("url", AppConstants.VIDEO_DIR + info.getTitle() + ".mp4");
			parent.getContext().startActivity(intent);
		} else {
			ToastUtil.getInstance(parent.getContext()).showShort(
					R.string.videonotexist_redownload);
			// Only the DownloadVideoInfo.delete call is made; the adapter's list is not changed
			// here, so the row stays until the list is replaced.
			DownloadVideoInfo.delete(DownloadVideoInfo.class, info.getId());
		}
	}

	/**
	 * The button's current label picks the action: the download label queues the entry under its
	 * 2K URL and sends ACTION_START, and any other label dequeues it and sends ACTION_STOPED. The
	 * intent carries the entry as fileInfo either way.
	 */
	private void startOrStopDownload(final ViewGroup parent,
			final DownloadViewHolder holder, DownloadVideoInfo info) {
		Intent intent = new Intent(parent.getContext(), DownloadService.class);
		intent.putExtra("fileInfo", info);
		String download = holder.downloadButton.getText().toString().trim();
		System.out.println(download);
		if (download.equals(parent.getContext().getResources()
				.getString(R.string.download))) {
			App.downloadVideos.put(info.getVideo2K(), info);
			holder.downloadButton.setText(R.string.wait);
			intent.setAction("ACTION_START");
			holder.perSizeText.setText(R.string.wait);
		} else {
			App.downloadVideos.remove(info.getVideo2K());
			holder.downloadButton.setText(R.string.download);
			intent.setAction("ACTION_STOPED");
			// Redraws so getView resets this row's status text, which the stop branch does not set
			// directly.
			notifyDataSetChanged();
		}
		parent.getContext().startService(intent);
	}

	public void setDownloads(List<DownloadVideoInfo> downloads) {
		this.downloads = downloads;
		notifyDataSetChanged();
	}

	public void setListener(DownloadSelectListener downloadSelectListener) {
		this.listener = downloadSelectListener;
	}

	/**
	 * Puts every entry into App.downloadVideos so all rows show wait, then clears downloadIdByUrl
	 * and invalidates the list so its rebuilt rows refill the map.
	 */
	public void markAllAsQueued() {
		for (DownloadVideoInfo info : downloads) {
			App.downloadVideos.put(info.getVideo2K(), info);
		}
		AppConstants.downloadIdByUrl.clear();
		notifyDataSetInvalidated();
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}

	/**
	 * Swaps the list without notifying the view, so rows keep the old data until the next
	 * notifyDataSetChanged.
	 */
	public void setDownloadsSilently(List<DownloadVideoInfo> downloads) {
		this.downloads = downloads;
	}

	/**
	 * Any call drops the current selection, even when the mode is unchanged.
	 */
	public void setMode(ListMode mode) {
		this.mode = mode;
		selectedDownloads.clear();
		notifyDataSetChanged();
	}

	/**
	 * Empties App.downloadVideos and redraws, so queued rows return to the download label.
	 */
	public void clearQueue() {
		App.downloadVideos.clear();
		notifyDataSetChanged();
	}

	public interface DownloadSelectListener {
		public void onDownloadSelected(DownloadVideoInfo download);
	}

}
