package com.privavex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.privavex.app.download.DownloadCallback;
import com.privavex.app.download.DownloadDao;
import com.privavex.app.task.DownloadTask;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.util.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.litepal.crud.DataSupport;

/**
 * 下载服务
 */

public class DownloadService extends Service {
	public static final String actionStart = "ACTION_START";
	public static final String actionStopped = "ACTION_STOPED";
	public static final String actionDelete = "ACTION_DELETE";
	public static final String actionUpdate = "ACTION_UPDATE";
	public static final String actionFinished = "ACTION_FINISHED";
	public static final String actionStartAll = "ACTION_START_ALL";
	public static final String actionStoppedAll = "ACTION_STOPED_ALL";
	public static final String actionDeleteAll = "ACTION_DELETE_ALL";
	public static final int msgStart = 0;
	private static final int cpuCount;
	private static final int corePoolSize;
	private static final int maxPoolSize;
	private static final BlockingQueue<Runnable> taskQueue;
	private static final BlockingQueue<Runnable> probeQueue;
	private static final ThreadFactory taskThreadFactory;
	private static final ThreadFactory probeThreadFactory;
	private static final ExecutorService downloadExecutor;
	public static final ExecutorService probeExecutor;
	public static final String downloadDir = AppConstants.VIDEO_DIR;


	//正在进行的下载任务
	private static final ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<>();

	//等待下载的任务
	private static final ConcurrentHashMap<String, DownloadTask> pendingTasks = new ConcurrentHashMap<>();

	static {
		//cpu核的个数
		cpuCount = Runtime.getRuntime().availableProcessors();
		//核心线程数
		corePoolSize = cpuCount;

		maxPoolSize = cpuCount * 2;

		taskQueue = new LinkedBlockingQueue<Runnable>(56);

		probeQueue = new LinkedBlockingQueue<Runnable>(256);

		taskThreadFactory = new ThreadFactory() {
			private final AtomicInteger counter = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {

				return new Thread(r, "DLTask #"
						+ counter.getAndIncrement());
			}
		};
		probeThreadFactory = new ThreadFactory() {
			private final AtomicInteger counter = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {

				return new Thread(r, "DLThread #"
						+ counter.getAndIncrement());
			}
		};
//=====================线程池=============================
		downloadExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize,
				3, TimeUnit.SECONDS, taskQueue, taskThreadFactory);

		probeExecutor = new ThreadPoolExecutor(corePoolSize * 5, maxPoolSize * 5,
				1, TimeUnit.SECONDS, probeQueue, probeThreadFactory);
//=====================================================
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgStart:
					final DownloadVideoInfo info = (DownloadVideoInfo) msg.obj;
					DownloadTask task = new DownloadTask(DownloadService.this,
							info, new DownloadCallback() {

						@Override
						public void onProgress(int downloadSize, int speed) {
							Intent sendIntent = new Intent(actionUpdate);
							info.setFinished(downloadSize);
							sendIntent.putExtra("fileInfo", info);
							sendIntent.putExtra("speed", speed);
							sendBroadcast(sendIntent);
						}

						@Override
						public void onFinished() {
							runningTasks.remove(info.getVideo2K());
							stopTask(info);
							startNextPending();
							Intent intent = new Intent(actionFinished);
							intent.putExtra("fileInfo", info);
							sendBroadcast(intent);
						}

						@Override
						public void onStopped() {
							Intent sendIntent = new Intent(actionStopped);
							sendIntent.putExtra("fileInfo", info);
							sendBroadcast(sendIntent);
						}
					});
					//单线程，只能下载一个任务
					if (runningTasks.size() >= 1) {
						pendingTasks.put(info.getVideo2K(), task);
					} else {
						runningTasks.put(info.getVideo2K(), task);
						downloadExecutor.execute(task);
					}
					break;
				default:
					break;
			}
		}

		;
	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			DownloadVideoInfo video = null;
			intent.getAction();
			if (actionStart.equals(intent.getAction())) {
				//单个下载
				video = (DownloadVideoInfo) intent.getSerializableExtra("fileInfo");
				startTask(video);
			} else if (actionStopped.equals(intent.getAction())) {
				video = (DownloadVideoInfo) intent.getSerializableExtra("fileInfo");
				stopTask(video);
			} else if (actionStoppedAll.equals(intent.getAction())) {//暂停多站
				stopAllTasks();
			} else if (actionStartAll.equals(intent.getAction())) {
				List<DownloadVideoInfo> videos = (List<DownloadVideoInfo>) intent.getSerializableExtra("datas");
				startAllTasks(videos);
			} else if (actionDelete.equals(intent.getAction())) {
				video = (DownloadVideoInfo) intent.getSerializableExtra("fileInfo");
				deleteTask(video);
			} else if (actionDeleteAll.equals(intent.getAction())) {
				String[] videos = intent.getStringArrayExtra("urls");
				deleteTasks(videos);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 单个任务 下载管理方法
	 */
	private void startTask(DownloadVideoInfo video) {
		if (runningTasks.isEmpty()) {//正在下载的任务为空
			if (!pendingTasks.isEmpty()) {//等待下载的任务不为空
				DownloadTask task = pendingTasks.get(video.getVideo2K());
				if (task == null) {
					probeExecutor.execute(new DownloadThread(video));
				} else if (task.isPaused()) {
					task.setPaused(false);
					downloadExecutor.execute(task);
					runningTasks.put(video.getVideo2K(), task);
				}
			} else {
				//正在下载任务为空，等待下载任务也为空，执行本次下载任务
				probeExecutor.execute(new DownloadThread(video));
			}
		} else {
			if (!runningTasks.containsKey(video.getVideo2K())) {
				if (!pendingTasks.containsKey(video.getVideo2K())) {
					probeExecutor.execute(new DownloadThread(video));
				}
			}
		}

	}

	/**
	 * 下载多个任务
	 */
	private void startAllTasks(List<DownloadVideoInfo> videos) {
		for (DownloadVideoInfo video : videos) {
			System.out.println(video.getTitle());
			startTask(video);
		}
	}

	/**
	 * 暂停下载的任务
	 */
	private void stopTask(DownloadVideoInfo video) {
		//暂停的任务属于哪个正在下载的集合
		if (runningTasks.containsKey(video.getVideo2K())) {
			runningTasks.get(video.getVideo2K()).setPaused(true);
			runningTasks.remove(video.getVideo2K());
		}
		//暂停的任务属于哪个等待下载的集合
		if (pendingTasks.containsKey(video.getVideo2K())) {
			pendingTasks.remove(video.getVideo2K());
		}
		startNextPending();
	}

	private void stopAllTasks() {
		pendingTasks.clear();
		if (!runningTasks.isEmpty()) {
			for (Map.Entry<String, DownloadTask> entry : runningTasks.entrySet()) {
				final String url = entry.getKey();
				runningTasks.get(url).setPaused(true);
				runningTasks.remove(url);
			}
		}
	}

	private void deleteTask(DownloadVideoInfo video) {
		//暂停的任务属于哪个正在下载的集合
		if (runningTasks.containsKey(video.getVideo2K())) {
			runningTasks.get(video.getVideo2K()).setPaused(true);
		}
		runningTasks.remove(video.getVideo2K());
		pendingTasks.remove(video.getVideo2K());
		startNextPending();
		//删除数据库记录
		DownloadDao.getInstance(this).deleteVideo(video.getVideo2K());
	}

	private void deleteTasks(String[] videos) {
		pendingTasks.clear();
		for (String url : videos) {
			if (runningTasks.containsKey(url)) {
				runningTasks.get(url).setPaused(true);
				runningTasks.remove(url);
			}
		}
		//删除数据库记录
		DownloadDao.getInstance(this).deleteVideos(videos);
	}


	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void startNextPending() {
		if (runningTasks.isEmpty() && !pendingTasks.isEmpty()) {
			ArrayList<String> urls = new ArrayList<>(pendingTasks.keySet());
			DownloadTask nextTask = pendingTasks.remove(urls.get(0));
			runningTasks.put(urls.get(0), nextTask);
			downloadExecutor.execute(nextTask);
		}
	}

	/**
	 * 下载服务线程类
	 */
	private class DownloadThread extends Thread {
		private DownloadVideoInfo videoInfo = null;

		public DownloadThread(DownloadVideoInfo videoInfo) {
			this.videoInfo = videoInfo;
			this.videoInfo.setRealUrl(videoInfo.getVideoUrl());
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(10);
			int redirectCount = 0;
			int maxRedirectCount = 5;
			HttpURLConnection conn=null;
			RandomAccessFile raf = null;
			while (redirectCount < maxRedirectCount) {
				try {
					URL url = new URL(videoInfo.getRealUrl());
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(20 * 1000);
					conn.setRequestMethod("GET");// GET请求
					int resCode = conn.getResponseCode();
					switch (resCode) {
						case 200:
							// 获取资源大小
							int length = conn.getContentLength();
							if (length <= 0) {
								return;
							}
							// 创建文件
							File dir = new File(downloadDir);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File file = new File(dir, videoInfo.getTitle() + ".mp4");
							if (!isInsideDir(dir, file)) {
								return;
							}
							// 设置本地文件大小
							raf = new RandomAccessFile(file, "rwd");
							raf.setLength(length);
							raf.close();
							videoInfo.setTotalSize(length);
							if (DataSupport.find(DownloadVideoInfo.class, videoInfo.getId()) == null) {
								videoInfo.save();
							}
							handler.obtainMessage(msgStart, videoInfo).sendToTarget();
							return;
						case 302:
							String location = conn.getHeaderField("location");
							if (!TextUtils.isEmpty(location)) {
								videoInfo.setRealUrl(location);
								break;
							} else {
								throw new Exception("Can not obtain real url from location in header.");
							}
						default:
							return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				redirectCount++;
			}
			new RuntimeException("Too many redirects").printStackTrace();
		}
	}
}
