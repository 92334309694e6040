/*
 * List adapter for a mixed list of columns: artist columns get a follow button, and the others are
 * drawn as video cards with a like button. Two view types keep recycled rows matched to their
 * holder class. Follow and like taps send network requests only for signed-in users. Their
 * callbacks update the Column object and the row's views, and for likes they also update
 * praisedPositions, which getVideoView reads to draw the pressed hand. likedPositions is handed to
 * VideoItemHelper for the more button and emptied by clearLikedPositions.
 */
package com.privavex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.CancelFollowTask;
import com.privavex.app.api.FollowRequest;
import com.privavex.app.api.LikesApi;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.AViewHolder;
import com.privavex.app.entity.BitmapSize;
import com.privavex.app.entity.Column;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.ui.activity.ColumnInfoActivity;
import com.privavex.app.util.CircleCropTransformation;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.VideoItemHelper;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.ImageBinder;

import java.util.ArrayList;
import java.util.List;

public class ColumnAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Column> columns;
	private List<VideoInfo> favoriteVideos;
	/**
	 * Holds positions, not column objects, whose like request succeeded. getVideoView draws the
	 * pressed hand for each of them, and a like tap on them is ignored.
	 */
	private List<Integer> likedPositions = new ArrayList<Integer>();
	private List<Integer> praisedPositions = new ArrayList<Integer>();
	private List<DownloadVideoInfo> downloadedVideos;
	private ImageBinder listener;
	private BitmapSize bitmapSize;

	/**
	 * The image size is the screen width by half of it, so a 1080-pixel-wide screen gives
	 * 1080x540; it is passed to VideoItemHelper when video rows are bound.
	 */
	public ColumnAdapter(Context context, ImageBinder listener,
			List<Column> columns) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.columns = columns;
		this.listener = listener;
		favoriteVideos = ColumnDao.getVideos();
		downloadedVideos = ColumnDao.getDownloadVideos();
		int screenWidth = ScreenUtil.getScreenWidth(context);
		int screenHeight = screenWidth * 1 / 2;
		bitmapSize = new BitmapSize(screenWidth, screenHeight);
	}

	/**
	 * Sends the cancel-follow request for this column. On success it shows the returned count as
	 * the fan text, switches the button back to the follow style, and stores the count and
	 * follow=false on the column.
	 */
	private void focusColumn(final Column column,
			final ArtistViewHolder holder) {
		CancelFollowTask task = new CancelFollowTask();
		task.cancelFollow(context, column.getCloId(), App.getUserName(),
				App.getUserSign(), new CancelFollowTask.FollowCallback() {
					@Override
					public void onError(int resultCode, String resultMsg) {
						App.showMessage(context, resultCode, resultMsg);
					}

					@Override
					public void onSuccess(String amounted) {
						holder.fansText.setText(amounted);
						holder.focusButton
								.setBackgroundResource(R.drawable.img_channel_focus_bg);
						holder.focusButton.setText(context.getResources()
								.getString(R.string.focus));
						column.setLikesTotal(amounted);
						column.setFollow(false);
						ToastUtil.getInstance(context)
								.showShort(
										context.getResources().getString(
												R.string.cancelfocus_success));
					}
				});
	}

	/**
	 * Sends the follow request. On success it sets the fan count, the followed button style and
	 * text, and follow=true on the column, then shows a toast that includes the column name.
	 */
	private void unfocusColumn(final Column column,
			final ArtistViewHolder holder) {
		FollowRequest request = new FollowRequest();
		request.follow(context, column.getCloId(), App.getUserName(),
				App.getUserSign(), new FollowRequest.FollowCallback() {
					@Override
					public void onError(int resultCode, String resultMsg) {
						App.showMessage(context, resultCode, resultMsg);
					}

					@Override
					public void onSuccess(String amounted) {
						holder.fansText.setText(amounted);
						holder.focusButton
								.setBackgroundResource(R.drawable.img_channel_focused_bg);
						holder.focusButton.setText(context.getResources()
								.getString(R.string.focused));
						column.setLikesTotal(amounted);
						column.setFollow(true);
						ToastUtil.getInstance(context).showShort(
								context.getResources().getString(
										R.string.youfocused)
										+ column.getColumnName()
										+ context.getResources().getString(
												R.string.success));

					}
				});

	}

	@Override
	public int getCount() {
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must match getItemViewType's two values, 0 for artists and 1 otherwise. This way ListView
	 * only gives each branch a recycled view that the same branch inflated, and the holder cast
	 * cannot fail.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return columns.get(position).isArtister() ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Column column = columns.get(position);
		return column.isArtister() ? getArtistView(column, position,
				convertView, parent) : getVideoView(column, position,
				convertView, parent);
	}

	/**
	 * Empties the positions list passed to VideoItemHelper.bindMoreButton; praisedPositions is not
	 * touched.
	 */
	public void clearLikedPositions() {
		this.likedPositions.clear();
	}

	private View getArtistView(final Column column, int position,
			View convertView, ViewGroup parent) {
		ArtistViewHolder holder = null;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ArtistViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_chanel_isartist,
					parent, false);
			ViewInjector.inject(convertView);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.rl_isartist);
			holder.divider = convertView.findViewById(R.id.line);
			holder.focusButton = (TextView) convertView
					.findViewById(R.id.img_focus);
			holder.image = (ImageView) convertView
					.findViewById(R.id.img_search_photo_rounded);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.fansText = (TextView) convertView.findViewById(R.id.tv_fance);
			convertView.setTag(holder);
		} else {
			holder = (ArtistViewHolder) convertView.getTag();
		}
		// Only the first row shows the top divider, and rows alternate white for even and drak1
		// for odd, so position 3 gets drak1. Both branches always set a value because the view may
		// be recycled from another position.
		if (position == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		if (position % 2 == 0) {
			holder.container.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		} else {
			holder.container.setBackgroundColor(context.getResources()
					.getColor(R.color.drak1));

		}
		if (!column.isFollow()) {
			holder.focusButton
					.setBackgroundResource(R.drawable.img_channel_focus_bg);
			holder.focusButton.setText(context.getResources().getString(
					R.string.focus));
		} else {
			holder.focusButton
					.setBackgroundResource(R.drawable.img_channel_focused_bg);
			holder.focusButton.setText(context.getResources().getString(
					R.string.focused));
		}
		holder.nameText.setText(column.getColumnName());
		holder.addressText.setText(column.getViewsTotal());
		holder.fansText.setText(column.getLikesTotal());
		// Loads the column image cropped to a circle, with the signed-out avatar as the
		// placeholder.
		Glide.with(context)
				.load(column.getVideoImg())
				.transform(new BitmapTransformation[] { new CircleCropTransformation(context) })
				.placeholder(R.drawable.img_header_photo_unlogin).crossFade()
				.animate(R.anim.alpha_anim).into(holder.image);
		final ArtistViewHolder finalHolder = holder;
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context, ColumnInfoActivity.class);
				intent.putExtra("column", column);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}

		});
		// checkLogin returns true when nobody is signed in, so a request runs only for a signed-in
		// user. A followed column gets the cancel request, and an unfollowed one gets the follow
		// request.
		holder.focusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!App.checkLogin(context)) {
					if (column.isFollow()) {
						focusColumn(column, finalHolder);
					} else {
						unfocusColumn(column, finalHolder);
					}
				}
			}

		});
		return convertView;
	}

	/**
	 * On success, marks the column as praised, writes the new total into the list entry at this
	 * position and records the position. The row's views change only while the holder still shows
	 * this column, because a recycled holder may by then belong to another row.
	 */
	private void praiseColumn(final Column column, final int position, final ItemViewHolder holder) {
			LikesApi likesApi = new LikesApi();
			likesApi.likeVideo(context, column.getCloId(), App.getUserName(), App.getUserSign(),
					new LikesApi.LikesCallback() {

						@Override
						public void onLikesError(int resultCode, String resultMsg) {
							App.showMessage(context, resultCode, resultMsg);
						}

						@Override
						public void onLikesTotal(int likesTotal) {
							column.setPraises(true);
							if (holder.boundColumn == column) {
								holder.handCount.setText(likesTotal + "");
								holder.imageHand.setImageResource(R.drawable.img_hand_pressed);
							}
							columns.get(position).setLikesTotal(likesTotal + "");
							praisedPositions.add(new Integer(position));
						}
					});
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloads the favorite and download lists from ColumnDao before redrawing, so each redraw
		// through this method sees the current database state.
		favoriteVideos = ColumnDao.getVideos();
		downloadedVideos = ColumnDao.getDownloadVideos();
		super.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private View getVideoView(final Column column, final int position,
			View convertView, ViewGroup parent) {
		final ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_main, parent,
					false);
			ViewInjector.inject(convertView);
			VideoItemHelper.getInstance().bindViews(convertView, holder, bitmapSize);
			// Keeps the layout's original hand drawable so that recycled rows that are not praised
			// can be reset to it.
			holder.defaultHand = holder.imageHand.getDrawable();
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Records which column this holder now shows; praiseColumn checks it before touching the
		// views.
		holder.boundColumn = column;
		holder.handCount.setText(column.getLikesTotal());
		if (praisedPositions.contains(Integer.valueOf(position))) {
			holder.imageHand.setImageResource(R.drawable.img_hand_pressed);
		} else {
			holder.imageHand.setImageDrawable(holder.defaultHand);
		}
			// Only a lowercase .gif ending adds asGif, because endsWith is case-sensitive, so a
			// URL ending in .GIF takes the static branch.
			if (column.getVideoImg().endsWith(".gif")) {
				Glide.with(context).load(column.getVideoImg()).asGif()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade()
						.placeholder(R.drawable.default_image).animate(R.anim.alpha_anim)
						.into(holder.imageView_bg);
			} else {
				Glide.with(context).load(column.getVideoImg())
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade()
						.placeholder(R.drawable.default_image).animate(R.anim.alpha_anim)
						.into(holder.imageView_bg);
			}
		VideoItemHelper.getInstance().bindMoreButton(position, holder, likedPositions);
		VideoItemHelper.getInstance().bindShareButton(context, position, holder, listener);
		final ItemViewHolder clickHolder = holder;
		holder.contextHand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A signed-out user gets a toast. A signed-in user's tap sends a like only if this
				// position has not yet been praised, so repeated taps after success do nothing.
				if(App.user==null){
					ToastUtil.getInstance(context)
											.showShort(R.string.like_afterligin);	
				}else{
					if(!praisedPositions.contains(new Integer(position))){
						praiseColumn(column, position, clickHolder);
					}
				}
			}
		
		});
		return convertView;
	}

	static class ArtistViewHolder {
		View divider;
		ImageView image;
		TextView nameText;
		TextView addressText;
		TextView fansText;
		TextView focusButton;
		RelativeLayout container;
	}

	/**
	 * Adds the saved default hand image and the last bound column on top of AViewHolder's shared
	 * views.
	 */
	static class ItemViewHolder extends AViewHolder{
		Drawable defaultHand;
		Column boundColumn;
	}

}
