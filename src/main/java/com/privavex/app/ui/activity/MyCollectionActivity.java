/*
 * Shows the user's collected videos in a paged list with pull-to-refresh and automatic load-more.
 * Tapping an entry opens the normal or VR detail screen. In edit mode, the user can delete
 * selected entries or every entry. startRefreshing turns on the layout's refreshing state. The
 * refresh and load-more callbacks call loadPage, and VideoCollectionApi reports back through
 * onSuccess or onError with the action string as the tag. The adapter's mode, switched by the
 * title's right text after a fade animation, decides what item taps and the back key do. Deletions
 * arrive from the adapter through onResult or from the delete-all button, and both go through
 * deleteVideos.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.WatchLaterAdapter;
import com.privavex.app.api.VideoCollectionApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
@SuppressLint("ResourceAsColor")
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener, ResultListener<List<MyCollectionVideo>>, HttpRequest.ResultCallback,
        OnRefreshListener, OnLoadMoreListener {
    /**
     * These are sent with each request and come back as the tag, so the callbacks can tell list
     * loads from deletions.
     */
    private static final String ACTION_GET = "get";
    private static final String ACTION_DELETE = "delete";

	private VideoCollectionApi collectionRequest;
	private SwipeToLoadLayout swipeLayout;
	private ListView listView;
	private ImageView backButton;
	private TextView rightText, middleText;
	private Button deleteAllButton, deleteButton;
	/**
	 * Both are filled from the server's response. The scroll listener compares them to decide
	 * whether another page exists.
	 */
	private int currentPage, totalPages;
	private View bottomView;

	private WatchLaterAdapter adapter;
	
	private List<MyCollectionVideo> videos = new ArrayList<MyCollectionVideo>();
    /**
     * Holds the last list sent for deletion, so that a delete success can remove exactly those
     * entries from videos.
     */
    private List<MyCollectionVideo> selectedVideos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_watch_later, null);
		setContentView(rootView);
		ViewInjector.inject(rootView);
        initViews();
		bindListeners();
		startRefreshing();
	}

	private void initViews() {
		swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		backButton = (ImageView) findView(R.id.img_title_left);
		rightText = (TextView) findView(R.id.tv_title_right);
		middleText = (TextView) findView(R.id.tv_title_middle);
		deleteAllButton = (Button) findView(R.id.btnDeleteAll);
		deleteButton = (Button) findView(R.id.btnDelete);
		listView = (ListView) findView(R.id.swipe_target);
		bottomView = findView(R.id.rlBottomView);

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		
		middleText.setText(R.string.mycollection);
		backButton.setImageResource(R.drawable.icon_new_back);
		rightText.setTextColor(getResources().getColor(R.color.base_text));

		rightText.setVisibility(View.VISIBLE);
		
		// The adapter shares the videos list and gets this activity as its ResultListener for
		// submitted selections.
		adapter = new WatchLaterAdapter(this, videos, this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;

		case R.id.tv_title_right:
			switch (adapter.getMode()) {
			case Normal:
				enterEditMode();
				break;
        	case Editor:
        		exitEditMode();
        		break;
			}
			break;
        case R.id.btnDeleteAll:
            deleteAllVideos();
            break;
		case R.id.btnDelete:
			adapter.submitSelection();
			break;
		}
	}

	/**
	 * 处理事件监听
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes videos directly, which relies on the adapter showing that
				// same list.
				MyCollectionVideo video = videos.get(position);
				switch (adapter.getMode()) {
                    case Editor:
                        // In edit mode a tap toggles selection instead of opening the video.
                        adapter.toggleSelection(video);
                        break;
                    case Normal:
						// videosType "1" opens the normal detail screen and any other value opens
						// the VR one. Both receive cataId and vId.
						if (video.getVideosType().equals("1")) {
							startActivity(new Intent(MyCollectionActivity.this,
									NormalVideoDetailActivity.class).putExtra("cataId",video.getCataId())
									.putExtra("vId",video.getVId()));
						}else {
							startActivity(new Intent(MyCollectionActivity.this,
									VRVideoDetailActivity.class).putExtra("cataId",video.getCataId()).putExtra("vId",video.getVId()));
						}
                        break;
					}
			}
		});
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);

		// 实现自动加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Loads more only when scrolling stops on the last row, more pages remain and no
            	// refresh or load is running. For example, on page 2 of 3 at the bottom this
            	// starts the load.
            	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& currentPage < totalPages
						&& !swipeLayout.isRefreshing()
						&& !swipeLayout.isLoadingMore()) {
					swipeLayout.setLoadingMore(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 进入编辑状态
	 */
	public void enterEditMode() {
		bottomView.setVisibility(View.VISIBLE);
		// The bar is made visible first and then faded in over 300 ms. The mode switches only when
		// the fade ends, so taps during the fade still open videos.
		ObjectAnimator animator = ObjectAnimator.ofFloat(bottomView, "alpha", 0, 1).setDuration(300);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				rightText.setText("取消");
				adapter.setMode(ListMode.Editor);

			}

			@Override
			public void onAnimationStart(Animator arg0) {

			}
		});
		animator.start();
	}
	
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and empties the list before the request returns.
		currentPage = 1;
		videos.clear();
		adapter.notifyDataSetChanged();
		loadPage(currentPage);
	}

	@Override
	public void onLoadMore() {
		// currentPage is not advanced here. It changes only when the response arrives, so a failed
		// load keeps the old page.
		loadPage(currentPage + 1);
	}

	private void startRefreshing() {
		// Posting defers the refreshing state until after onCreate returns and the layout is
		// attached.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	/**
	 * 获取视频列表
	 */
	private void loadPage(int p) {
		if (collectionRequest == null) {
			collectionRequest = new VideoCollectionApi();
		}
		collectionRequest.loadCollections(context, ACTION_GET, "" + p, App.getUserSign(), this);
	}

    @Override
    public void onError(String action, String errMsg) {
        // On any error the adapter is given the current list again. For list loads both loading
        // indicators are also stopped.
        adapter.setVideos(videos);
        if (action.equals(ACTION_GET)) {
            ToastUtil.getInstance(context).showShort(errMsg);
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (swipeLayout.isLoadingMore()) {
                swipeLayout.setLoadingMore(false);
            }
        }else {
            ToastUtil.getInstance(context).showShort(errMsg);
        }
    }

    @Override
    public void onSuccess(String action, Object object) {
        if (action.equals(ACTION_GET)) {
            ResponseResult result = (ResponseResult) object;
            currentPage = result.getPage();
            totalPages = result.getPages();
            // On the last page load-more is turned off. For example, page 3 of 3 disables it,
            // while page 2 of 3 keeps it on.
            if (currentPage >= totalPages) {
                swipeLayout.setLoadMoreEnabled(false);
            } else {
                swipeLayout.setLoadMoreEnabled(true);
            }
            List<MyCollectionVideo> items = (List<MyCollectionVideo>) result.getDatas();
            // Page 1 replaces the whole list. Later pages are appended through the adapter.
            if (currentPage == 1) {
                videos.clear();
                videos.addAll(items);
                adapter.setVideos(videos);
            } else {
                adapter.addVideos(items);
            }
            // 刷新完毕，加载完毕
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (swipeLayout.isLoadingMore()) {
                swipeLayout.setLoadingMore(false);
            }
        } else {
            ToastUtil.getInstance(context).showShort((String) object);
            // On a delete success the server message is shown, the sent entries are removed and
            // the selection is cleared. Edit mode stays on.
            videos.removeAll(selectedVideos);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

	public void exitEditMode() {
		// The bar fades out first, and only then is it hidden and the adapter switched back to
		// normal mode.
		ObjectAnimator animator = ObjectAnimator.ofFloat(bottomView, "alpha", 1, 0).setDuration(300);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				bottomView.setVisibility(View.GONE);
				rightText.setText("编辑");
				adapter.setMode(ListMode.Normal);

			}

			@Override
			public void onAnimationStart(Animator arg0) {

			}
		});
		animator.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back leaves edit mode and consumes the key. In any other case the default
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (adapter.getMode()) {
			case Editor:
				exitEditMode();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清除记录
	 */
	public void deleteAllVideos() {
		// An empty list shows a hint. Otherwise the whole list is sent for deletion.
		if (videos.isEmpty()) {
			ToastUtil.getInstance(context).showShort(R.string.delete_hint);
			return;
		}
        deleteVideos(videos);
	}

	@Override
	public void onResult(List<MyCollectionVideo> result) {
        // Called by the adapter after submitSelection. An empty selection shows the same hint as
        // an empty delete-all.
        if (result.isEmpty()) {
            ToastUtil.getInstance(context).showShort(R.string.delete_hint);
        } else {
            deleteVideos(result);
        }
	}

    private void deleteVideos(List<MyCollectionVideo> deletedVideos) {
        if (collectionRequest == null) {
            collectionRequest = new VideoCollectionApi();
        }
        // For delete-all this is the videos list itself, so a success removes every entry.
        this.selectedVideos = deletedVideos;
        collectionRequest.cancelCollections(context, ACTION_DELETE, App.getUserSign(), deletedVideos, this);
    }
}
