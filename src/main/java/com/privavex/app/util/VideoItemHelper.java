/*
 * Singleton helper that wires one row of a video list. It looks up the row's child views into an
 * AViewHolder, then attaches listeners for thumbs-up, the more menu and sharing. It slides the
 * menu buttons in and out with staggered translationX animations. The open-menu state is a
 * caller-owned list of positions, so a click adds or removes the row's position and picks the
 * matching animation. downloadVideo does the database and file work on an AsyncTask, starts
 * DownloadService with the new record, and updates the download button on the UI thread.
 */
package com.privavex.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.VideoViewRequest;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.AViewHolder;
import com.privavex.app.entity.BitmapSize;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.service.DownloadService;
import com.privavex.app.widget.ImageBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 一些操作的帮助类
 */
@SuppressLint("UseValueOf")
public class VideoItemHelper {

	/**
	 * Created eagerly. The constructor is private, so getInstance is the only way to get a helper.
	 */
	private static VideoItemHelper instance = new VideoItemHelper();

	private VideoItemHelper() {
	}

	public static VideoItemHelper getInstance() {
		return instance;
	}

	public void bindItemList(Context context, AViewHolder holder, VideoInfo videoInfo, List<VideoInfo> videoList) {
	}

	public void bindItemSize(Context context, AViewHolder holder, VideoInfo info, BitmapSize bitmapSize) {
	}

	public void bindItemInfo(Context context, AViewHolder holder, VideoInfo info) {
	}

	public void bindItemClicks(Context context, VideoInfo info, int position, AViewHolder holder,
			List<VideoInfo> videos, List<Integer> thumbsupedList) {
	}

	/**
	 * Stores every child view of a row layout in the holder so later bind calls need no
	 * findViewById. It must run before the bind*Button and animate methods, which read these
	 * holder fields.
	 */
	public void bindViews(View layout, AViewHolder holder, BitmapSize bitmapsize) {
		// 初始化控件
		holder.contextMore = (LinearLayout) layout.findViewById(R.id.ll_context_more);
		holder.contextHand = (LinearLayout) layout.findViewById(R.id.ll_hand);
		holder.ll_clock = (LinearLayout) layout.findViewById(R.id.ll_clock);
		holder.ll_download = (LinearLayout) layout.findViewById(R.id.ll_download);
		holder.ll_heart = (LinearLayout) layout.findViewById(R.id.ll_heart);
		holder.ll_plance = (LinearLayout) layout.findViewById(R.id.ll_plance);

		holder.imageView_bg = (ImageView) layout.findViewById(R.id.img_imageview);
		// FIT_XY stretches the cover to exactly bitmapsize's width and height, so the shown shape
		// follows the given size rather than the image.
		holder.imageView_bg.setScaleType(ScaleType.FIT_XY);
		holder.imageView_bg.getLayoutParams().width = bitmapsize.getWidth();
		holder.imageView_bg.getLayoutParams().height = bitmapsize.getHeight();
		holder.imageMore = (ImageView) layout.findViewById(R.id.img_more);

		holder.imageHand = (ImageView) layout.findViewById(R.id.img_hand);
		holder.imageHeart = (ImageView) layout.findViewById(R.id.img_heart);
		holder.imageClock = (ImageView) layout.findViewById(R.id.img_clock);
		holder.imagePlance = (ImageView) layout.findViewById(R.id.img_plance);
		holder.imageDownload = (ImageView) layout.findViewById(R.id.img_download);
		holder.line = layout.findViewById(R.id.v_line);

		holder.videoTitle = (TextView) layout.findViewById(R.id.tv_video_title);
		holder.handCount = (TextView) layout.findViewById(R.id.tv_hand_count);
		holder.seeCount = (TextView) layout.findViewById(R.id.tv_see_count);
		holder.infoType = (ImageView) layout.findViewById(R.id.info_type);
	}

	/**
	 * The listener keeps references to position and both lists, so the lists must be the same
	 * instances the caller keeps updating.
	 */
	public void bindThumbsUp(final Context context, final int position, final AViewHolder holder,
			final VideoInfo info, final List<VideoInfo> videos, final List<Integer> thumbsupedList) {
		// 点赞
		holder.contextHand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visitor who is not logged in only gets a login prompt toast.
				if (App.user == null) {
					ToastUtil.getInstance(context).showShort("登录后点赞");
					return;
				}
				// A position already in thumbsupedList makes the click do nothing. contains
				// compares Integers by value, so position 3 matches a stored 3.
				if (!thumbsupedList.contains(new Integer(position))) {
					bindItemClicks(context, info, position, holder, videos, thumbsupedList);
				}
			}
		});
	}

	/**
	 * menuedList records which positions currently have their menu open, so the open or closed
	 * state is kept per position rather than per view.
	 */
	public void bindMoreButton(final int position, final AViewHolder holder, final List<Integer> menuedList) {

		holder.imageMore.setOnClickListener(new OnClickListener() {

			@SuppressLint({ "NewApi", "UseValueOf" })
			@Override
			public void onClick(View v) {

				if (menuedList.contains(new Integer(position))) {
					// Passing an Integer selects remove(Object); remove(position) with an int
					// would remove by index instead.
					menuedList.remove(new Integer(position));
					animateMenuIn(holder);
				} else {
					menuedList.add(new Integer(position));
					// The container is made visible before it slides in. animateMenuIn does not
					// hide it again.
					holder.contextMore.setVisibility(LinearLayout.VISIBLE);
					animateMenuOut(holder);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	public void animateMenuOut(AViewHolder holder) {

		// Each view first jumps right by its own width, so nothing shows in place while its
		// delayed animation waits to start.
		holder.contextMore.setTranslationX(holder.contextMore.getWidth());
		holder.ll_download.setTranslationX(holder.ll_download.getWidth());
		holder.ll_plance.setTranslationX(holder.ll_plance.getWidth());
		holder.ll_clock.setTranslationX(holder.ll_clock.getWidth());
		holder.ll_heart.setTranslationX(holder.ll_heart.getWidth());

		final int duration = 300;
		List<View> views = new ArrayList<>();
		views.add(holder.contextMore);
		views.add(holder.ll_download);
		views.add(holder.ll_plance);
		views.add(holder.ll_clock);
		views.add(holder.ll_heart);
		// The stagger step is 300 / 5 = 60 ms, so start delays are 0, 60, 120, 180 and 240 ms,
		// each animation lasting 300 ms.
		int count = duration / views.size();

		for (int i = 0; i < views.size(); i++) {
			// Moves each view from its own width back to 0, sliding it in from the right.
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(views.get(i), "translationX",
					new float[] { views.get(i).getWidth(), 0 });
			animatorX.setDuration(300);
			animatorX.setStartDelay(i * count);
			animatorX.start();
		}
	}

	public void animateMenuIn(AViewHolder holder) {

		final int duration = 150;
		List<View> views = new ArrayList<>();
		views.add(holder.contextMore);
		views.add(holder.ll_download);
		views.add(holder.ll_plance);
		views.add(holder.ll_clock);
		views.add(holder.ll_heart);
		// The step is 150 / 5 = 30 ms, and the delays run in reverse: 150, 120, 90, 60 and 30 ms
		// from contextMore to ll_heart, so ll_heart leaves first. Each animation lasts 200 ms.
		int count = duration / views.size();

		for (int i = 0; i < views.size(); i++) {
			// Slides each view from 0 out to its own width, moving it off to the right.
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(views.get(i), "translationX",
					new float[] { 0, views.get(i).getWidth() });
			animatorX.setDuration(200);
			animatorX.setStartDelay(duration - count * i);
			animatorX.start();
		}
	}

	public void bindSelection(List<Integer> selectedList, List<Integer> menuedList, List<DownloadVideoInfo> downloads,
			List<VideoInfo> videoList, int position, AViewHolder holder, VideoInfo info) {

	}

	public void bindShareButton(final Context context, final int position, final AViewHolder holder,
			final ImageBinder imageBinder) {

		// The click is handed to imageBinder with the row position and the cover view. context is
		// not used here.
		holder.imagePlance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBinder.onShareClick(position, holder.imageView_bg);
			}
		});

	}

	private void bindCoverDownload(final Context context, final VideoInfo video, final ImageView imageDownload) {
	}

	private void bindCoverShare(final Context context, final VideoInfo video, final ImageView contextShare) {
	}

	/**
	 * @param detailInfo
	 *            下载视频
	 * @param imageDownload
	 *            下载按钮
	 * @param is4K
	 *            是否有4k视频
	 */
	@SuppressWarnings("unused")
	public static void downloadVideo(final Context context, final VideoDetailInfo detailInfo,
			final ImageView imageDownload, final boolean is4K) {

		// doInBackground returns 0 when the video is queued or already cached and 1 when the
		// record fails to save. onPostExecute receives that code on the UI thread.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				VideoInfo video = VideoInfoConverter.toVideoInfo(detailInfo);
				// 如果已经下载的话就直接return0
				if (!ColumnDao.isCached(video.getVideo2K())) {
					// A leftover file at VIDEO_DIR + title + ".mp4" is deleted, so the download
					// starts from no file.
					File localFile = new File(AppConstants.VIDEO_DIR + video.getTitle() + ".mp4");
					if (localFile.exists()) {
						localFile.delete();// 删除文件
					}
					DownloadVideoInfo downloadVideoInfo = VideoInfoConverter.toDownloadInfo(video);
					// Ids are assigned by hand as the last stored record's id plus one, or 1 on an
					// empty table. For example, last id 7 gives 8.
					DownloadVideoInfo downloadLast = DataSupport.findLast(DownloadVideoInfo.class);
					if (downloadLast == null) {
						downloadVideoInfo.setId(1);
					} else {
						downloadVideoInfo.setId(downloadLast.getId() + 1);
					}
					downloadVideoInfo.setUserName(App.getUserName());
					// 设置广告地址
					downloadVideoInfo.setAdvVideoUrl(
							(detailInfo.getAdvData().isEmpty() ? "" : detailInfo.getAdvData().get(0).getAdvVideoUrl()));
					// The 4K URL is used only when is4K is true.
					downloadVideoInfo.setVideoUrl(is4K ? detailInfo.getVideo4K() : detailInfo.getVideo2K());
					// 是否添加成功
					boolean isSuccess = downloadVideoInfo.save();
					LogUtil.info("-------------------是否支持4K" + is4K + "-------下载路径：" + downloadVideoInfo.getVideoUrl());
					if (isSuccess) {
						// Records the active download in App.downloadVideos under the record's
						// getVideo2K() value.
						App.downloadVideos.put(downloadVideoInfo.getVideo2K(), downloadVideoInfo);
						com.umeng.analytics.MobclickAgent.onEvent(context, "vrdownload");
						// DownloadService gets action ACTION_START and the whole record as the
						// fileInfo extra.
						Intent intent = new Intent(context, DownloadService.class);
						intent.setAction("ACTION_START");
						intent.putExtra("fileInfo", downloadVideoInfo);
						context.startService(intent);
						// 提交下载量
						if (Integer.parseInt(detailInfo.getDownloadNum() == null ? "0" : detailInfo.getDownloadNum()) > 0) {
							submitDownloadInfo(context, detailInfo);
						}
					} else {
						return 1;
					}
				}
				return 0;
			}

			/**
			 * 提交
			 * 
			 * @param context
			 * @param detailInfo
			 */
			private void submitDownloadInfo(Context context, VideoDetailInfo detailInfo) {
				// Sends the category id, video id and user sign unencoded under the tag
				// submitVideoInfo, passing no callback.
				HttpDatas params = new HttpDatas<>();
				params.unEncodePut("cataId", detailInfo.getCataId());
				params.unEncodePut("vId", detailInfo.getvId());
				params.unEncodePut("userSign", App.getUserSign());
				new HttpRequest().request(context,
						"http://api.videoapp.example:86/api.php?m=videos&c=index&a=expUdataDonwLoad&appId=YOUR_APP_ID",
						"submitVideoInfo", params, null);
			}

			protected void onPostExecute(Integer result) {
				handleResult(result);
			};

			protected void handleResult(Integer result) {
				// Code 0 shows the downloaded icon, makes the button unclickable and confirms with
				// a toast. Any other code asks the user to tap again.
				switch (result) {
				case 0:
					imageDownload.setImageResource(R.drawable.icon_videodetail_dl_n);
					imageDownload.setClickable(false);
					ToastUtil.getInstance(context).showShort("已经添加到下载队列");
					break;
				default:
					ToastUtil.getInstance(context).showShort("下载出错请重新点击下载");
					break;
				}
			};
		}.execute();
	}

	/**
	 * Reports a view of video vid with the current user's name and sign, passing no callback.
	 */
	private void recordView(Context context, String vid) {
		new VideoViewRequest().recordView(context, vid, App.getUserName(), App.getUserSign(), null);
	}

}
