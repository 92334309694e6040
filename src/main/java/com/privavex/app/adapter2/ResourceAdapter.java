/*
 * Turns a list of ResourseEntity rows into a RecyclerView of mixed cards: star or channel headers,
 * group titles, column titles with a "more" link, content tiles, a banner pager, a top-three love
 * ranking and place tiles. Each row's showType picks both the holder built in onCreateViewHolder
 * and the bind method run in onBindViewHolder, so both switches must stay in step with the TYPE_
 * constants. Bind methods cast getData or getOtherData to the class each kind expects and attach
 * listeners that start activities or call back through the two listener interfaces. Extras, vrMode
 * and the banner adapter are adapter-wide state read while binding or on tap.
 */
package com.privavex.app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.StringFormatter;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.entity.Advs;
import com.privavex.app.newentity.ChannelList;
import com.privavex.app.newentity.Html5Info;
import com.privavex.app.newentity.ImagesInfo;
import com.privavex.app.newentity.LVLove;
import com.privavex.app.newentity.LinkInfo;
import com.privavex.app.newentity.MixDataInfo;
import com.privavex.app.newentity.PlaceEntity;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.newentity.StarBaseInfoEntity;
import com.privavex.app.newentity.StarColumnEntity;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.activity.ImageBrowserActivity;
import com.privavex.app.ui.activity.SelfmadeContentActivity;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.app.ui.newactivity.PlaceVideoActivity;
import com.privavex.app.ui.newactivity.StarActivity;
import com.privavex.app.ui.newactivity.StarVideoListActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * These values are what ResourseEntity.getShowType returns; the two header types share one
	 * layout and holder, and bindChannelHeader hides the views only a star header uses.
	 */
	public static final int TYPE_HEADER_STAR = 1;
	public static final int TYPE_HEADER_CHANNEL = 4;
	public static final int TYPE_GROUP_TAG = 100;
	public static final int TYPE_CHANNEL_GROUP = 2;
	public static final int TYPE_CONTENT = 3;
	public static final int TYPE_BANNER = 99;
	public static final int TYPE_LV_LOVE = 101;
	public static final int TYPE_STAR_PLACE = 102;

	/**
	 * Supplies the "sId" that column "more" links send; while it is null those links do nothing.
	 */
	private Bundle extras;
	private LayoutInflater inflater;
	private List<ResourseEntity> entities;
	/**
	 * bindCount counts every group-tag bind since construction and focusPosition remembers where
	 * the first one was; neither is ever reset.
	 */
	private int bindCount;
	private int focusPosition;
	private ActionListener actionListener;
	private LoveClickListener loveListener;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setLoveListener(LoveClickListener loveListener) {
		this.loveListener = loveListener;
	}

	public ResourceAdapter(Context context, List<ResourseEntity> entities) {
		// -1 marks that no group tag has been bound yet.
		focusPosition = -1;
		extras = null;
		inflater = LayoutInflater.from(context);
		this.entities = entities;
		bindCount = 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		switch (viewType) {
		case TYPE_GROUP_TAG:
			view = inflater
					.inflate(R.layout.item_group, parent, false);
			return new GroupTagHolder(view);
		case TYPE_HEADER_STAR:
			view = inflater.inflate(
					R.layout.item_header, parent, false);
			return new StarHeaderHolder(view);
		// A channel header inflates the same item_header layout as a star header, so RecyclerView
		// may recycle a holder between the two kinds.
		case TYPE_HEADER_CHANNEL:
			view = inflater.inflate(
					R.layout.item_header, parent, false);
			return new StarHeaderHolder(view);
		case TYPE_CHANNEL_GROUP:
			view = inflater.inflate(
					R.layout.item_channel_group, parent, false);
			return new ChannelGroupHolder(view);
		case TYPE_CONTENT:
			view = inflater.inflate(
					R.layout.item_channel_content, parent, false);
			return new ContentHolder(view);
		case TYPE_BANNER:
			view = inflater.inflate(R.layout.layout_viewpager,
					parent, false);
			return new BannerHolder(view);
		case TYPE_LV_LOVE:
			view = inflater.inflate(
					R.layout.lv_love_item, parent, false);
			return new LoveHolder(view);
		case TYPE_STAR_PLACE:
			view = inflater.inflate(
					R.layout.lv_activity_item, parent, false);
			return new PlaceHolder(view);
		}
		// Reached only for a view type with no case above, so any new TYPE_ constant needs its own
		// layout and holder here.
		throw new IllegalArgumentException("Wrong type!");
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The switch reads showType again so each cast matches the holder onCreateViewHolder built
		// for that same type; a type not listed leaves the holder as it was.
		ResourseEntity entity = entities.get(position);
		switch (entity.getShowType()) {
		case TYPE_GROUP_TAG:
			bindGroupTag((GroupTagHolder) holder, entity, position);
			break;
		case TYPE_HEADER_STAR:
			bindStarHeader((StarHeaderHolder) holder, entity);
			break;
		case TYPE_HEADER_CHANNEL:
			bindChannelHeader((StarHeaderHolder) holder, entity);
			break;
		case TYPE_CHANNEL_GROUP:
			bindChannelGroup((ChannelGroupHolder) holder, entity);
			break;
		case TYPE_CONTENT:
			bindContent((ContentHolder) holder, entity);
			break;
		case TYPE_LV_LOVE:
			bindLoveItem((LoveHolder) holder, entity);
			break;
		case TYPE_STAR_PLACE:
			bindPlace((PlaceHolder) holder, entity);
			break;
		case TYPE_BANNER:
			bindBanner((BannerHolder) holder, entity);
			break;
		}
	}

	private void bindPlace(PlaceHolder holder, ResourseEntity entity) {
		// Place rows carry a PlaceEntity in getData.
		final PlaceEntity place = (PlaceEntity) entity.getData();
		holder.placeText.setText(place.getTitle());
		ImageLoader.display(holder.placeImage.getContext(), holder.placeImage,
				place.getCatasPic(), R.drawable.img_place_holder,
				R.drawable.img_place_holder);
		// The overlay covers the tile, so a tap anywhere opens PlaceVideoActivity with the title,
		// the id from getStartId sent as "sId", and the place id.
		holder.overlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.getContext().startActivity(
						new Intent(v.getContext(), PlaceVideoActivity.class)
								.putExtra("title", place.getTitle())
								.putExtra("sId", place.getStartId())
								.putExtra("placeId", place.getPlaceId()));
			}
		});
	}

	private void bindLoveItem(LoveHolder holder, ResourseEntity entity) {
		// Unchecked cast: getData must hold a List of LVLove in ranking order, index 0 filling the
		// first slot.
		List<LVLove> loves = (List<LVLove>) entity.getData();
		// On a null or empty list this returns before the gift box is hidden and the love listener
		// is set, so the holder keeps whatever the previous bind gave it.
		if (loves == null || loves.isEmpty())
			return;
		// cases fall through so every available slot gets filled
		switch (loves.size()) {
		// Example: a list of two enters at case 2, fills slots two and one and leaves slot three
		// as it was; a list longer than three goes to default and fills no slot.
		case 3:
			ImageLoader.displayPhoto(holder.lv1Image.getContext(), holder.lv3Image,
					loves.get(2).getPhoto());
			holder.starName3.setText(loves.get(2).getNickName());
			holder.loveNumber3.setText("真爱值: " + loves.get(2).getLoveAllCount());
		case 2:
			ImageLoader.displayPhoto(holder.lv1Image.getContext(), holder.lv2Image,
					loves.get(1).getPhoto());
			holder.starName2.setText(loves.get(1).getNickName());
			holder.loveNumber2.setText("真爱值: " + loves.get(1).getLoveAllCount());
		case 1:
			ImageLoader.displayPhoto(holder.lv1Image.getContext(), holder.lv1Image,
					loves.get(0).getPhoto());
			holder.starName1.setText(loves.get(0).getNickName());
			holder.loveNumber1.setText("真爱值: " + loves.get(0).getLoveAllCount());
			break;
		default:
			break;
		}
		// The gift box is hidden for every non-empty ranking.
		holder.giftBox.setVisibility(View.GONE);
		holder.loveImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// loveListener is called with no null check, so setLoveListener has to be called
				// before the user can tap the love image.
				loveListener.onLoveClick();
			}
		});
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning showType means RecyclerView only hands a holder to rows of the same type,
		// which keeps the casts in onBindViewHolder valid.
		return entities.get(position).getShowType();
	}

	@Override
	public int getItemCount() {
		// Unlike ChannelAdapter2 this has no null check, so the list passed to the constructor
		// must not be null.
		return entities.size();
	}

	private void bindStarHeader(StarHeaderHolder holder, ResourseEntity entity) {
		// A star header carries its StarBaseInfoEntity in getData, whereas a channel header keeps
		// its data in getOtherData.
		final StarBaseInfoEntity info = (StarBaseInfoEntity) entity.getData();
		ImageLoader.display(holder.hotTagImage.getContext(),
				holder.hotTagImage, info.getSpecialPic(),
				R.drawable.img_place_holder, R.drawable.img_place_holder);
		// Concatenating with an empty string turns whatever getFuncsCount returns into text for
		// setText.
		holder.fansText.setText("" + info.getFuncsCount());
		// A concern state of "1" shows the followed icon and any other value shows the follow
		// icon; the state must be non-null because equals is called on it.
		holder.focusButton.setImageResource(info.getConcernState().equals("1") ? R.drawable.focused_icon
				: R.drawable.focus_on);
		// The share button carries the star info as its tag, so code holding only the view can get
		// the info back.
		holder.shareButton.setTag(info);
		holder.focusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast shows when no user is logged in, but the handler goes on, so the
				// listener still gets the click and must handle the logged-out case itself.
				if (App.user == null) {
					ToastUtil.getInstance(holder.focusButton.getContext())
							.showShort(R.string.loginfirst);
				}
				if (actionListener != null)
					actionListener
							.onFocusClick(holder.focusButton, info.getConcernState());
			}
		});
		holder.shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onShareClick(holder.shareButton,
							info.getShareUrl());
				}
			}
		});
	}

	private void bindChannelHeader(StarHeaderHolder holder, ResourseEntity entity) {
		final ChannelList channelList = (ChannelList)entity.getOtherData();
		ImageLoader.display(holder.hotTagImage.getContext(),
				holder.hotTagImage, channelList.getSpecialPic(),
				R.drawable.img_place_holder, R.drawable.img_place_holder);
		// These views are hidden and share forced visible because the same holder also serves star
		// headers.
		holder.fansText.setVisibility(View.GONE);
		holder.focusButton.setVisibility(View.GONE);
		holder.shareButton.setVisibility(View.VISIBLE);
		holder.fansTitleText.setVisibility(View.GONE);
		holder.shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header image view and the special picture URL are passed as the share view
				// and url; actionListener is called directly here, so it must be set before a tap.
				actionListener.onShareClick(holder.hotTagImage, channelList.getSpecialPic());
			}
		});
	}

	private void bindChannelGroup(ChannelGroupHolder holder,
			ResourseEntity entity) {
		// Column title and type come from getOtherData, while the item payload the "more" link
		// needs sits in getData.
		final StarColumnEntity column = (StarColumnEntity) entity
				.getOtherData();
		// jsonType decides, at tap time, which class getData is cast to.
		final int jsonType = column.getJsonType();
		holder.titleText.setText(column.getJsonName());
		holder.moreText.setOnClickListener(new OnClickListener() {
			VideoInfo videoInfo;
			MixDataInfo mixInfo;
			ImagesInfo imagesInfo;
			Html5Info h5Info;
			String sId;

			@Override
			public void onClick(View v) {
				// The link works only after setExtras has supplied a Bundle whose "sId" is present
				// and not empty.
				if (extras != null && !extras.getString("sId").equals("")) {
					sId = extras.getString("sId");
					// Types 2 and 6 both carry VideoInfo; all five cases open
					// StarVideoListActivity with the same four extras and differ only in which
					// class supplies cataId and cataType, and any other type is ignored.
					switch (jsonType) {
					case 2:
						videoInfo = (VideoInfo) entity.getData();
						holder.moreText.getContext().startActivity(new Intent(
								holder.moreText.getContext(),
								StarVideoListActivity.class)
								.putExtra("title", column.getJsonName())
								.putExtra("sId", sId)
								.putExtra("cataId", videoInfo.getCataId())
								.putExtra("cataType", videoInfo.getCataType()));
						break;
					case 3:
						mixInfo = (MixDataInfo) entity.getData();
						holder.moreText.getContext().startActivity(
								new Intent(holder.moreText.getContext(),
										StarVideoListActivity.class)
										.putExtra("title", column.getJsonName())
										.putExtra("sId", sId)
										.putExtra("cataId", mixInfo.getCataId())
										.putExtra("cataType",
												mixInfo.getCataType()));
						break;
					case 4:
						imagesInfo = (ImagesInfo) entity.getData();
						holder.moreText.getContext().startActivity(
								new Intent(holder.moreText.getContext(),
										StarVideoListActivity.class)
										.putExtra("title", column.getJsonName())
										.putExtra("sId", sId)
										.putExtra("cataId",
												imagesInfo.getCataId())
										.putExtra("cataType",
												imagesInfo.getCataType()));
						break;
					case 5:
						h5Info = (Html5Info) entity.getData();
						holder.moreText.getContext().startActivity(
								new Intent(holder.moreText.getContext(),
										StarVideoListActivity.class)
										.putExtra("title", column.getJsonName())
										.putExtra("sId", sId)
										.putExtra("cataId", h5Info.getCataId())
										.putExtra("cataType",
												h5Info.getCataType()));
						break;
					case 6:
						videoInfo = (VideoInfo) entity.getData();
						holder.moreText.getContext().startActivity(new Intent(
								holder.moreText.getContext(),
								StarVideoListActivity.class)
								.putExtra("title", column.getJsonName())
								.putExtra("sId", sId)
								.putExtra("cataId", videoInfo.getCataId())
								.putExtra("cataType", videoInfo.getCataType()));
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void bindContent(ContentHolder holder, ResourseEntity entity) {
		// dataType, not showType, selects the payload class: 2 VideoInfo, 3 MixDataInfo, 4
		// ImagesInfo, 5 Html5Info, 6 LinkInfo.
		int type = entity.getDataType();
		// These three resets undo state a recycled tile may carry from an earlier video or VR-mode
		// bind before any case runs.
		holder.vrIcon.setVisibility(View.GONE);
		holder.bgColorLayer.setBackgroundColor(Color.TRANSPARENT);
		holder.lookText.setVisibility(View.VISIBLE);
		switch (type) {
		case 2:
			final VideoInfo video = (VideoInfo) entity.getData();
			// Videos use viewType "4" for the tag badge, while the other kinds below use
			// videosType "4".
			holder.tagImage
					.setVisibility("4".equals(video.getViewType()) ? View.VISIBLE
							: View.GONE);
			holder.vrIcon.setVisibility( "2".equals(video.getVideosType())?View.VISIBLE:View.GONE);
			holder.nameText.setText(video.getTitle());
			String look = video.getHitCount();
			// In vrMode the tile gets a dark translucent layer and no view count instead of a
			// formatted count.
			if (vrMode) {
				holder.bgColorLayer.setBackgroundColor(Color.parseColor("#59000000"));
				holder.lookText.setVisibility(View.GONE);
			} else {
				holder.lookText.setVisibility(View.VISIBLE);
				StringFormatter.setCountText(holder.lookText, look);
			}
			holder.likeText.setText(video.getLikesTotal());
			ImageLoader.display(holder.avatar.getContext(), holder.avatar,
					video.getTitleImgPath(), R.drawable.img_place_holder,
					R.drawable.img_place_holder);
			holder.overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routing: vrMode opens the VR detail screen whatever the video type,
					// otherwise videosType "2" opens it, else the normal detail screen; vrMode is
					// read at tap time, and every path sends cataId and vId.
					if (vrMode) {
						holder.avatar
								.getContext()
								.startActivity(
										new Intent(holder.avatar.getContext(),
												VRVideoDetailActivity.class)
												.putExtra("cataId",
														video.getCataId())
												.putExtra("vId",
														video.getvId()));
					}else if (video.getVideosType().equals("2")) {
						holder.avatar
								.getContext()
								.startActivity(
										new Intent(holder.avatar.getContext(),
												VRVideoDetailActivity.class)
												.putExtra("cataId",
														video.getCataId())
												.putExtra("vId",
														video.getvId()));
					} else
						holder.avatar
								.getContext()
								.startActivity(
										new Intent(holder.avatar.getContext(),
												NormalVideoDetailActivity.class)
												.putExtra("cataId",
														video.getCataId())
												.putExtra("vId",
														video.getvId()));
				}
			});
			break;
		case 3:
			final MixDataInfo mix = (MixDataInfo) entity.getData();
			holder.tagImage.setVisibility(mix.getVideosType().equals("4") ? View.VISIBLE
					: View.GONE);
			holder.nameText.setText(mix.getTitle());
			holder.likeText.setText(mix.getLikesTotal());
			String lookMix = mix.getHitCount();
			StringFormatter.setCountText(holder.lookText, lookMix);
			ImageLoader.display(holder.avatar.getContext(), holder.avatar,
					mix.getTitleImgPath(), R.drawable.img_place_holder,
					R.drawable.img_place_holder);
			holder.overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mixed data opens SelfmadeContentActivity with vId and cataId.
					holder.avatar.getContext().startActivity(
							new Intent(holder.avatar.getContext(),
									SelfmadeContentActivity.class).putExtra(
									"vId", mix.getvId()).putExtra("cataId",
									mix.getCataId()));
				}
			});
			break;
		case 4:
			final ImagesInfo images = (ImagesInfo) entity.getData();
			holder.tagImage.setVisibility(images.getVideosType().equals("4") ? View.VISIBLE
					: View.GONE);
			holder.nameText.setText(images.getTitle());
			holder.likeText.setText(images.getLikesTotal());
			String lookImg = images.getHitCount();
			StringFormatter.setCountText(holder.lookText, lookImg);
			ImageLoader.display(holder.avatar.getContext(), holder.avatar,
					images.getTitleImgPath(), R.drawable.img_place_holder,
					R.drawable.img_place_holder);
			holder.overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "from" extra carries the literal "resourseAdapter" so the browser knows
					// where it was opened from.
					holder.avatar
							.getContext()
							.startActivity(
									new Intent(holder.avatar.getContext(),
											ImageBrowserActivity.class)
											.putExtra("from",
													"resourseAdapter")
											.putExtra("vId", images.getvId())
											.putExtra("cataId",
													images.getCataId()));
				}
			});
			break;
		case 5:
			final Html5Info html5 = (Html5Info) entity.getData();
			holder.tagImage.setVisibility(html5.getVideosType().equals("4") ? View.VISIBLE
					: View.GONE);
			holder.nameText.setText(html5.getTitle());
			holder.likeText.setText(html5.getLikesTotal());
			String lookH5 = html5.getHitCount();
			StringFormatter.setCountText(holder.lookText, lookH5);
			ImageLoader.display(holder.avatar.getContext(), holder.avatar,
					html5.getTitleImgPath(), R.drawable.img_place_holder,
					R.drawable.img_place_holder);
			holder.overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "type" extra carries the literal "resourse" alongside vId and cataId.
					holder.avatar.getContext().startActivity(
							new Intent(holder.avatar.getContext(),
									H5Activity.class).putExtra("type",
									"resourse")
									.putExtra("vId", html5.getvId())
									.putExtra("cataId", html5.getCataId()));
				}
			});
			break;
		case 6:
			final LinkInfo link = (LinkInfo) entity.getData();
			holder.tagImage.setVisibility(link.getVideosType().equals("4") ? View.VISIBLE
					: View.GONE);
			holder.nameText.setText(link.getTitle());
			holder.likeText.setText(link.getLikesTotal());
			String lookLink = link.getHitCount();
			StringFormatter.setCountText(holder.lookText, lookLink);
			ImageLoader.display(holder.avatar.getContext(), holder.avatar,
					link.getTitleImgPath(), R.drawable.img_place_holder,
					R.drawable.img_place_holder);
			holder.overlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Links route on videosType alone and do not consult vrMode, unlike the video
					// case.
					if (link.getVideosType().equals("2")) {
						holder.avatar
								.getContext()
								.startActivity(
										new Intent(holder.avatar.getContext(),
												VRVideoDetailActivity.class)
												.putExtra("cataId",
														link.getCataId())
												.putExtra("vId",
														link.getvId()));
					} else {
						holder.avatar
								.getContext()
								.startActivity(
										new Intent(holder.avatar.getContext(),
												NormalVideoDetailActivity.class)
												.putExtra("cataId",
														link.getCataId())
												.putExtra("vId",
														link.getvId()));
					}
				}
			});
			break;
		// An unlisted dataType keeps the text, image and click listener from the holder's previous
		// bind.
		default:
			break;
		}

	}

	/**
	 * One field shared by the whole adapter rather than per holder; the auto-scroll methods act on
	 * the most recently created banner adapter.
	 */
	private BannerPagerAdapter2 bannerAdapter;

	private void bindBanner(BannerHolder holder, ResourseEntity entity) {
		List<Advs> images = (List<Advs>) entity.getData();
		// Pager adapter, page listener and placeholder background are set only the first time a
		// pager is bound; later binds just push the new ad list, so no pager gets a second
		// page-change listener.
		if (holder.pager.getAdapter() == null) {
			bannerAdapter = new BannerPagerAdapter2(holder.pager,
					holder.indicators);
			holder.pager.setAdapter(bannerAdapter);
			holder.pager.addOnPageChangeListener(bannerAdapter);
			holder.pager.setBackgroundResource(R.drawable.img_place_holder);
			bannerAdapter.setAdvs(images);
		} else {
			bannerAdapter.setAdvs(images);
		}
	}

	private void bindGroupTag(GroupTagHolder holder, ResourseEntity entity,
			int position) {
		// the first group tag bound keeps its button, later ones hide it
		bindCount++;
		// Example: the first tag at position 0 sets bindCount to 1 and focusPosition to 0, leaving
		// the button as inflated; a tag at position 6 makes bindCount 2 and is hidden; rebinding
		// position 0 hides then shows it again.
		if (bindCount > 1) {
			holder.tagButton.setVisibility(View.GONE);
			if (focusPosition == position)
				holder.tagButton.setVisibility(View.VISIBLE);
		} else {
			focusPosition = position;
		}
		// The group title is carried as a String in getOtherData.
		holder.tagText.setText((String) entity.getOtherData());
		holder.tagButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag button opens StarActivity without extras.
				holder.tagText.getContext().startActivity(
						new Intent(holder.tagText.getContext(),
								StarActivity.class));
			}
		});
	}

	static class GroupTagHolder extends RecyclerView.ViewHolder {
		TextView tagText;
		ImageButton tagButton;

		public GroupTagHolder(View view) {
			super(view);
			tagText = (TextView) view.findViewById(R.id.tvHotTag);
			tagButton = (ImageButton) view.findViewById(R.id.imgHotTag);
		}
	}

	static class StarHeaderHolder extends RecyclerView.ViewHolder {
		ImageView hotTagImage;
		ImageView focusButton;
		ImageView shareButton;
		TextView fansText;
		TextView fansTitleText;

		public StarHeaderHolder(View view) {
			super(view);
			hotTagImage = (ImageView) view.findViewById(R.id.imgHotTag);
			focusButton = (ImageView) view.findViewById(R.id.imgFocus);
			shareButton = (ImageView) view.findViewById(R.id.imgShare);
			fansText = (TextView) view.findViewById(R.id.tvFans);
			fansTitleText = (TextView) view.findViewById(R.id.tvFans_title);
			// Header height is screen width times 0.47962964, e.g. 479 px on a 1000 px wide
			// screen.
			applyAspectRatio(view.getContext(), view, 0.47962964f);
		}

	}

	static class PlaceHolder extends RecyclerView.ViewHolder {
		ImageView placeImage;
		View overlay;
		TextView placeText;

		public PlaceHolder(View view) {
			super(view);
			placeImage = (ImageView) view.findViewById(R.id.imgPlace);
			placeText = (TextView) view.findViewById(R.id.tvPlace);
			// Stored as a View but cast to TextView, so the layout must declare the overlay as a
			// TextView or a subclass.
			overlay = (TextView) view.findViewById(R.id.overlay);
			// Place tiles are screen width times 0.3611111, e.g. 361 px tall on a 1000 px wide
			// screen.
			applyAspectRatio(view.getContext(), view, 0.3611111f);
		}
	}

	static class LoveHolder extends RecyclerView.ViewHolder {
		ImageView loveImage;
		ImageView giftBox;
		ImageView lv1Image;
		ImageView lv2Image;
		ImageView lv3Image;
		TextView starName1;
		TextView starName2;
		TextView starName3;
		TextView loveNumber1;
		TextView loveNumber2;
		TextView loveNumber3;

		public LoveHolder(View view) {
			super(view);
			loveImage = (ImageView) view.findViewById(R.id.imgLVLove);
			giftBox = (ImageView) view.findViewById(R.id.imgGiftBox);
			lv1Image = (ImageView) view.findViewById(R.id.imgLV1);
			lv2Image = (ImageView) view.findViewById(R.id.imgLV2);
			lv3Image = (ImageView) view.findViewById(R.id.imgLV3);
			starName1 = (TextView) view.findViewById(R.id.tvStarName1);
			starName2 = (TextView) view.findViewById(R.id.tvStarName2);
			starName3 = (TextView) view.findViewById(R.id.tvStarName3);
			loveNumber1 = (TextView) view.findViewById(R.id.tvLoveNumber1);
			loveNumber2 = (TextView) view.findViewById(R.id.tvLoveNumber2);
			loveNumber3 = (TextView) view.findViewById(R.id.tvLoveNumber3);
		}
	}

	static class ChannelGroupHolder extends RecyclerView.ViewHolder {
		TextView titleText;
		TextView moreText;

		public ChannelGroupHolder(View view) {
			super(view);
			titleText = (TextView) view.findViewById(R.id.tvHotTag);
			moreText = (TextView) view.findViewById(R.id.tvMore);
		}
	}

	static class ContentHolder extends RecyclerView.ViewHolder {
		View overlay;
		ImageView tagImage;
		ImageView vrIcon;
		TextView nameText;
		TextView likeText;
		TextView lookText;
		ImageView avatar;
		View bgColorLayer;

		public ContentHolder(View view) {
			super(view);
			tagImage = (ImageView) view.findViewById(R.id.imgTag);
			vrIcon = (ImageView) view.findViewById(R.id.imgIsVr);
			nameText = (TextView) view.findViewById(R.id.tvName);
			likeText = (TextView) view.findViewById(R.id.tvLike);
			lookText = (TextView) view.findViewById(R.id.tvLook);
			avatar = (ImageView) view.findViewById(R.id.imgAvatar);
			overlay = view.findViewById(R.id.overlay);
			bgColorLayer = view.findViewById(R.id.rlBgColor);
			// Content tiles use the same 0.3611111 ratio as place tiles.
			applyAspectRatio(view.getContext(), view, 0.3611111f);
		}

	}

	static class BannerHolder extends RecyclerView.ViewHolder {
		ViewPager pager;
		ViewGroup indicators;

		public BannerHolder(View view) {
			super(view);
			pager = (android.support.v4.view.ViewPager) view
					.findViewById(R.id.viewPager);
			indicators = ((ViewGroup) view.findViewById(R.id.indicators));
		}
	}

	/**
	 * Receives header taps: onFocusClick gets the follow button and the concern state captured at
	 * bind time, and onShareClick gets a view and a URL.
	 */
	public interface ActionListener {
		void onFocusClick(View view, String concernState);

		void onShareClick(View view, String url);
	}

	public interface LoveClickListener {
		void onLoveClick();
	}

	/**
	 * Writes straight into the view's existing layout params, which inflating with a parent and
	 * attachToRoot false supplies; height is the screen width times ratio truncated to int, e.g.
	 * 1000 px times 0.3611111 gives 361.
	 */
	public static void applyAspectRatio(Context context, View view, float ratio) {
		int windowWidth = ScreenUtil.getScreenWidth(view.getContext());
		view.getLayoutParams().width = windowWidth;
		view.getLayoutParams().height = (int) (windowWidth * ratio);
	}

	/**
	 * Does nothing until a banner row has been bound and created the banner adapter.
	 */
	public void startAutoScroll() {
		if (bannerAdapter != null)
			bannerAdapter.startAutoScroll();
	}

	public void stopAutoScroll() {
		if (bannerAdapter != null)
			bannerAdapter.stopAutoScroll();
	}

	/**
	 * Read by bindContent while binding and again in the video click handler, so changing it
	 * leaves already bound tiles looking as before until they are rebound.
	 */
	private boolean vrMode = false;

	/**
	 * Despite its name this sets vrMode, which darkens video tiles and sends every video tap to
	 * the VR detail screen.
	 */
	public void setPlaceMode(boolean vrMode) {
		this.vrMode = vrMode;
	}
}
