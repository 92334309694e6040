/*
 * Shows a gift-sending overlay on a player screen: a horizontal list of gifts and, once one is
 * picked, a selector for the quantity and the resulting price. setAnchorView must run first; it
 * builds the views, attaches the overlay to the anchor, starts loading the gift list and hides the
 * overlay. Picking a gift swaps the list for the selector, and submit hides the overlay and sends
 * a request tagged "FreeGiftTask". Both network calls report back through onSuccess and onError,
 * which tell them apart by apiType. A successful send passes the selection to the
 * GiftResultListener and reloads the list.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.GiftAdapter;
import com.privavex.app.api.GiftListApi;
import com.privavex.app.api.SendGiftRequest;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.GiftEntity;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.ui.activity.PlayerActivity;
import com.privavex.app.util.ClickThrottle;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GiftOverlayView extends FrameLayout implements View.OnClickListener, HttpRequest.ResultCallback {

	public interface GiftResultListener {
		public void onGiftConfirmed(GiftEntity giftEntity, int count,int selectedIndex);

		public void onGiftFailed(String msg);
	}

	private PlayerActivity activity;
	private LayoutInflater inflater;
	private ViewGroup anchor;
    private RecyclerView giftList;
    private RelativeLayout giftSelector;
    private ImageView closeButton;
    private RadioGroup itemsGroup;
    private RadioButton defaultItem;
    private ImageView subButton;
    private ImageView addButton;
    private TextView countText;
    private TextView priceText;
    private TextView submitButton;
    private GiftAdapter giftAdapter;
	/**
	 * Upper bound used by clampCount; the lower bound is 1.
	 */
	private int maxCount = 9999;
	/**
	 * Passed to GiftAdapter at creation; onSuccess clears and refills this same list object rather
	 * than assigning a new one.
	 */
	private List<GiftEntity> gifts = new ArrayList<>();
    /**
     * Starts as an empty entity and is replaced first by the first loaded gift, then by any
     * clicked gift; selectedIndex and giftId are updated together with it.
     */
    private GiftEntity selectedGift = new GiftEntity();
    private int selectedIndex=0;
	private int count = 0;
	private int giftId=0;
	private String videoId="";
	private GiftResultListener resultListener;
    private  OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		}
	};
	/**
	 * The radio button currently drawn as selected, kept so selectItem can restore the previous
	 * button's look.
	 */
	private RadioButton selectedButton=null;
    public GiftOverlayView(PlayerActivity activity) {
		this(activity, null);
	}

	public GiftOverlayView(PlayerActivity activity, AttributeSet attrs) {
		this(activity, attrs, 0);
	}

	public GiftOverlayView(PlayerActivity activity, AttributeSet attrs,
                           int defStyle) {
		super(activity, attrs, defStyle);

		init(activity);
	}

	private void init(PlayerActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Any earlier anchor loses its listener and this view before the child views are rebuilt, so
	 * calling this again moves the overlay instead of adding it twice.
	 */
	public void setAnchorView(ViewGroup view) {
		if (null != anchor) {
			anchor.removeOnLayoutChangeListener(layoutChangeListener);
			anchor.removeView(this);
		}

		removeAllViews();

		LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View v = createView();
		addView(v, params);

		anchor = view;
		if (null != anchor) {
			anchor.addOnLayoutChangeListener(layoutChangeListener);
		}

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);

		// This view must not already have a parent, or addView throws; it was detached from any
		// earlier anchor above.
		anchor.addView(this, frameParams);
        // Loading starts only after createView has built giftAdapter, which onSuccess updates. The
        // overlay then stays hidden until setOverlayVisable(true).
        loadGifts();
        setOverlayVisable(false);
	}

	@SuppressLint("InflateParams")
	private View createView() {
		View v = inflater.inflate(R.layout.player_gift_overlay, null);
        giftList=(RecyclerView)v.findViewById(R.id.gift_list);
        giftSelector=(RelativeLayout)v.findViewById(R.id.gift_selecter);
        closeButton=(ImageView)v.findViewById(R.id.selecter_close_text);
        itemsGroup=(RadioGroup)v.findViewById(R.id.selecter_items_layout);
        defaultItem=(RadioButton)v.findViewById(R.id.item_1);
        subButton=(ImageView)v.findViewById(R.id.sub_btn);
        addButton=(ImageView)v.findViewById(R.id.add_btn);
        countText=(TextView)v.findViewById(R.id.num_items_text);
        priceText=(TextView)v.findViewById(R.id.num_micoin_text);
        submitButton=(TextView)v.findViewById(R.id.submit_btn);
        // Each newly checked quantity button becomes the count through selectItem.
        itemsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectItem(v,i);
            }
        });
        closeButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        LinearLayoutManager layoutManager01 = new LinearLayoutManager(v.getContext());
        layoutManager01.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager01);
        // A click records the gift and its index and parses its id for the send request. It then
        // swaps the list for the quantity selector, and showing the selector resets the count to
        // 1.
        giftAdapter=new GiftAdapter(activity,gifts,new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int position) {
                selectedGift=gifts.get(position);
                selectedIndex=position;
                giftId=Integer.parseInt(selectedGift.getGiftId());
                setSubmitItemVisable(true);
                setGiftListVisable(false);
            }
        });
        giftList.setAdapter(giftAdapter);
        updateWidth();
	
		return v;
	}
    /**
     * Sets the selector to 60% of ScreenUtil.getScreenWidth and centres it in its parent; a
     * 1080-pixel width gives 648.
     */
    private void updateWidth(){
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)giftSelector.getLayoutParams();
        params.width=(int)(ScreenUtil.getScreenWidth(activity)* 0.6);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftSelector.setLayoutParams(params);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closing the selector returns to the gift list without sending anything.
            case R.id.selecter_close_text:
                this.setSubmitItemVisable(false);
                this.setGiftListVisable(true);
                break;
            case R.id.sub_btn:
                this.decreaseCount(1);
                this.updatePriceText();
                break;
            case R.id.add_btn:
                this.increaseCount(1);
                this.updatePriceText();
                break;
            case R.id.submit_btn:
                // The text sent with the gift is the activity's current danmaku text.
                this.submitGift(activity.getDanmakuText());
                break;
            default:
                break;
        }


    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // A touch outside the gift list hides the overlay while no gift is being configured
        if (!ClickThrottle.isPointInView(this.giftList, x, y)) {
            if (this.giftList.getVisibility() == View.VISIBLE&&this.giftSelector.getVisibility()!=View.VISIBLE) {
                this.setOverlayVisable(false);
            }
        }
        return super.onTouchEvent(event);
    }
	public void onPause() {}
	public void onResume() {}
	public void onDestroy() {}
	

    /**
     * The video id comes from setVId.
     */
    public void setResultListener( GiftResultListener listener) {
        this.resultListener=listener;
    }
    public void setVId(String videoId){
        this.videoId=videoId;
    }
    public void loadGifts() {
        new GiftListApi().loadGiftListSilently(activity,App.getUserSign(), this);
    }
    /**
     * Whatever the argument, the selector is hidden, so opening the overlay always starts at the
     * gift list.
     */
    public void setOverlayVisable(boolean isVisable) {
        setVisibility(isVisable ? View.VISIBLE : View.GONE);
        this.setGiftListVisable(isVisable);
        this.setSubmitItemVisable(false);
    }
    private void setGiftListVisable(boolean isVisable){
        giftList.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }
    /**
     * Showing the selector resets the quantity, so a newly picked gift never carries over the
     * previous gift's count.
     */
    private void setSubmitItemVisable(boolean isVisable){
        giftSelector.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        if(isVisable) this.resetSelection();

    }
    private void increaseCount(int delta) {
        count += delta;
        this.clampCount();
    }
    private void decreaseCount(int delta) {
        count -= delta;
        this.clampCount();
    }

	/**
	 * Sets an absolute count, clamped the same way as the step buttons.
	 */
	private void setGift(int num) {
		count = num;
		this.clampCount();
	}

    /**
     * Keeps count within 1..maxCount. Subtracting 1 from 1 gives 0, which becomes 1; adding 1 to
     * 9999 gives 10000, which becomes 9999.
     */
    private void clampCount() {
        if (count > this.maxCount){
            count = this.maxCount;
        }
        if (count < 1){
            count = 1;
        }
    }
    /**
     * setChecked can fire onCheckedChanged and set count from the default button's label. Because
     * count is assigned after that call, the selection always ends at 1 with the price redrawn.
     */
    private void  resetSelection(){
        defaultItem.setChecked(true);
        count=1;
        this.updatePriceText();
    }
    /**
     * The price is the selected gift's micoin string, parsed as an integer, times count; a gift of
     * 5 with count 3 shows 15.
     */
    private void updatePriceText() {
        countText.setText(count + "");
        if (selectedGift != null) {
            int price = calcPrice(Integer.parseInt(selectedGift.getMicoin()), count);
            priceText.setText(price + "");
        }
    }

    private int calcPrice(int price, int count) {
        return price * count;
    }


	/**
	 * Calls the given listener at once with the current selection; throws if it is null.
	 */
	public void deliverSelection(GiftResultListener listener) {
		listener.onGiftConfirmed(this.selectedGift, this.count,this.selectedIndex);
	}
    /**
     * The overlay hides before the request goes out, with the video and gift ids sent as strings.
     * The result comes back in onSuccess or onError under the "FreeGiftTask" tag.
     */
    public void submitGift(String title) {
        this.setOverlayVisable(false);
        new SendGiftRequest().sendGiftWithDuration(activity ,"FreeGiftTask" ,App.getUserSign(), "" + videoId,"" + giftId,count,title,this);
    }
    /**
     * Highlights the newly checked button, returns the previous one to its normal look, then
     * parses the new button's label as the count; a label of 10 sets count to 10. If the label is
     * not a number, the exception is logged and count stays as it was, but the highlight has
     * already moved.
     */
    private void selectItem(View view,int viewId) {
        RadioButton btn;
        btn=(RadioButton)view.findViewById(viewId);
        btn.setBackgroundResource(R.drawable.base_frame_yellow);
        btn.setTextColor(getResources().getColor(R.color.base_yellow));
        if(selectedButton!=null){
            selectedButton.setBackgroundResource(R.drawable.bg_giftlist_n);
            selectedButton.setTextColor(getResources().getColor(R.color.base_text_6));
        }
        selectedButton=btn;
        String text = selectedButton.getText().toString();
        try {
            this.setGift(Integer.parseInt(text));
            this.updatePriceText();
        } catch (Exception e) {
            LogUtil.log("PlayergiftOverlay:" + e.getMessage());
        }

    }
    @Override
    public void onSuccess(String apiType, Object data) {
        // The gift list response is matched by GiftListApi's simple class name. Its data replaces
        // the gifts, and the first gift is preselected, so submit has a gift even when none was
        // clicked. An empty result keeps the previous selection.
        if (apiType.equals(GiftListApi.class.getSimpleName())) {
            ResponseResult result = (ResponseResult) data;
            gifts.clear();
            gifts.addAll((Collection) result.getDatas());
            if(gifts.size()>0){
                selectedGift=gifts.get(0);
                selectedIndex=0;
                giftId=Integer.parseInt(selectedGift.getGiftId());
            }
            // The response's numbers field is parsed as an integer and given to the adapter as the
            // free count.
            giftAdapter.setFreeCount(Integer.parseInt(result.getNumbers()));
            giftAdapter.notifyDataSetChanged();
        }else if (apiType.equals("FreeGiftTask")) {
            this.deliverSelection(resultListener);
            this.loadGifts();
        }
    }

    @Override
    public void onError(String apiType, String errorMessage) {
        // Send failures go to the result listener, if one is set. Errors from any other request,
        // such as loading the list, appear as a short toast.
        if (apiType.equals("FreeGiftTask")) {
            if (this.resultListener != null) {
                this.resultListener.onGiftFailed(errorMessage);
            }
        }else{
            ToastUtil.getInstance(activity).showShort(errorMessage);
        }
    }
}
