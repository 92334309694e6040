/*
 * Shows a bottom-anchored gift picker: a four-column grid of gifts from a list, a quantity field
 * with minus and plus buttons, a total price and a pay button. showAtLocation resets the state to
 * no gift selected, quantity "1" and price "0". A tap on a grid item sets selectedIndex, resets
 * the quantity and redraws the grid so the chosen item gets the pressed background. The quantity
 * buttons and the pay button read and rewrite the quantity text, and updatePrice derives the total
 * from it. Pay hands the index, quantity and gift to GiftSelectListener and closes the window.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.newentity.GiftEntity;

import java.util.List;

@SuppressLint("InflateParams")
public class GiftPopupWindow extends PopupWindow {

    private Activity activity = null;
    private LayoutInflater inflater = null;
    private View contentView = null; // 视图布局

    private TextView titleText = null; // 标题文本
    private RecyclerView giftRecycler = null; // 礼物列表
    private TextView payTipsText = null; // 支付数量编辑文本
    private TextView payButton = null; // 支付按钮

    private String myMicoinFormat = null; // 真爱币文本
    /**
     * Read by index through selectedIndex, so indices from the grid and the listener refer to
     * positions in this list.
     */
    private List<GiftEntity> gifts = null; // 礼物数据

    private GiftSelectListener listener = null; // 选择礼物后回调
    private GiftAdapter adapter = null; // 列表数据适配

    private TextView priceText = null; // 价格文本
    private TextView minusButton = null; // 减号按钮
    private TextView addButton = null; // 加号按钮

    /**
     * Free units apply only to the gift whose id is "1": they are shown as a badge on that item
     * and subtracted from its billed quantity.
     */
    private int freeCount = 0; // 免费送数量
    /**
     * -1 means nothing is selected; showAtLocation sets it, and the quantity buttons and pay
     * button then only show a toast.
     */
    private int selectedIndex = 0; // 当前选择

    /**
     * 选择礼物后回调
     */
    public interface GiftSelectListener {
        /**
         * Called from the pay button with a quantity of at least 1 and the gift at index in the
         * list; the window dismisses right after.
         */
        void onGiftSelected(int index, int count, GiftEntity gift);
    }

    /**
     * Create a new popup window which can display the contentView.
     *
     * @param activity
     */
    public GiftPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.dialog_gift, null);
        this.setContentView(this.contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A transparent background lets the touch listener below see taps on the empty area above
        // the panel.
        this.setBackgroundDrawable(new ColorDrawable(0x0));
        // A finger lifted above the top edge of pop_layout (y smaller than its top) closes the
        // window; taps inside the panel fall through to its buttons. The listener returns true, so
        // it consumes every touch that reaches the content view itself.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Only this constructor finds the views and binds the buttons; the one-argument constructor
     * just sets up the window.
     */
    public GiftPopupWindow(Activity activity, GiftSelectListener listener, List<GiftEntity> gifts) {
        this(activity);
        this.gifts = gifts;
        this.listener = listener;
        initViews(contentView);
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        payButton
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // No gift selected: prompt the user to choose one instead of paying.
                        if (selectedIndex < 0) {
                            ToastUtil.getInstance(activity).showShort("请选择真爱礼物");
                        } else {
                            GiftEntity gift = gifts.get(selectedIndex);
                            int count = 1;
                            // An empty quantity field counts as one unit.
                            if (payTipsText.getText() == null
                                    || payTipsText.getText().toString().trim().equals("")) {
                                count = 1;
                            } else {
                                count = Integer.parseInt(payTipsText.getText().toString().trim());
                            }
                            // Notify before dismiss so the callback runs while the window is still
                            // attached.
                            listener.onGiftSelected(selectedIndex, count, gift);
                            dismiss();
                        }
                    }

                });
        minusButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                decreaseCount();
            }

        });
        addButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                increaseCount();
            }

        });
    }

    /**
     * 增加数量
     */
    public void increaseCount() {
        if (selectedIndex < 0) {
            ToastUtil.getInstance(activity).showShort("请选择真爱礼物");
        } else {
            // An empty field counts as 0 here, so plus turns it into "1".
            int count = 0;
            if (payTipsText.getText() == null
                    || payTipsText.getText().toString().trim().equals("")) {
                count = 0;
            } else {
                count = Integer.parseInt(payTipsText.getText().toString().trim());
            }
            payTipsText.setText((count + 1) + "");
            updatePrice();
        }

    }

    /**
     * 减少数量
     */
    public void decreaseCount() {
        if (selectedIndex < 0) {
            ToastUtil.getInstance(activity).showShort("请选择真爱礼物");
        } else {
            int count = 0;
            if (payTipsText.getText() == null
                    || payTipsText.getText().toString().trim().equals("")) {
                count = 0;
            } else {
                count = Integer.parseInt(payTipsText.getText().toString().trim());
            }
            // Keeps the quantity at 1 or more: from 1 (or empty, read as 0) minus only shows a
            // toast.
            if (count < 2) {
                ToastUtil.getInstance(activity).showShort("支持数量不能小于1");
            } else {
                payTipsText.setText((count - 1) + "");
                updatePrice();
            }
        }
    }

    /**
     * 重置数量
     */
    private void resetCount() {
        payTipsText.setText("1");
        updatePrice();
    }

    /**
     * 更新价格
     */
    private void updatePrice() {
        if (selectedIndex >= 0) {
            // The total is recomputed from the quantity text each time, so callers must set that
            // text before calling.
            int count = Integer.parseInt(payTipsText.getText().toString().trim());
            int price = Integer.parseInt(gifts.get(selectedIndex).getMicoin());
            // Example for gift id "1": price 10, quantity 5, freeCount 2 bills 3 units, giving
            // "30"; quantity 1 with freeCount 2 bills 0.
            if (gifts.get(selectedIndex).getGiftId().equals("1")) {
                count = count >= freeCount ? count - freeCount : 0;
            }
            priceText.setText(count * price + "");
        } else {
            priceText.setText("0");
        }
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        // Fills the my_micoin format string with the user's current coin balance from App.
        titleText.setText(String.format(myMicoinFormat, App.getMicoinCount()));
    }

    /**
     * 初始化视图
     *
     * @param contentView
     */
    private void initViews(View contentView) {
        myMicoinFormat = activity.getResources().getString(R.string.my_micoin);
        titleText = (TextView) contentView.findViewById(R.id.gift_title_text);
        giftRecycler = (RecyclerView) contentView.findViewById(R.id.gift_list_recycler);
        payTipsText = (TextView) contentView.findViewById(R.id.gift_pay_tips_text);
        payButton = (TextView) contentView.findViewById(R.id.gift_pay_btn);
        priceText = (TextView) contentView.findViewById(R.id.tvPrice);
        minusButton = (TextView) contentView.findViewById(R.id.tvSubtract);
        addButton = (TextView) contentView.findViewById(R.id.tvAdd);
        // Four columns; the measure override below caps the list height at whatever the parent
        // allows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL) {

            // 按行累加子项高度，列表高度不超过已测量的高度
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
                // super gives the height the parent allows; the loop below sums row heights and
                // the smaller of the two wins.
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                int width = giftRecycler.getMeasuredWidth();
                int height = giftRecycler.getMeasuredHeight();
                int count = state.getItemCount();
                int num = 0;
                for (int i = 0; i < count; i++) {
                    View view = recycler.getViewForPosition(i);
                    if (view != null) {
                        // Only the first item of each row (i % 4 == 0) is measured, so each row
                        // counts once. Summing stops once num reaches the cap. Example: rows of
                        // 200 px, 10 items, cap 500: rows at 0, 4 and 8 add up to 600, and
                        // min(500, 600) gives 500.
                        if (num < height && i % 4 == 0) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                                    .getLayoutParams();
                            view.measure(
                                    ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width),
                                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                                            params.height));
                            num += view.getMeasuredHeight() + params.bottomMargin
                                    + params.topMargin;
                        }
                        // Every view taken from the recycler for measuring goes back to it,
                        // including the ones skipped in the loop.
                        recycler.recycleView(view);
                    }
                }
                Log.i("Height", "" + Math.min(height, num));
                setMeasuredDimension(width, Math.min(height, num));
            }
        };
        giftRecycler.setLayoutManager(layoutManager);
        adapter = new GiftAdapter();
        giftRecycler.setAdapter(adapter);
    }

    /**
     * 显示并重置选择状态
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // selectedIndex goes to -1 before updatePrice, so the price shows "0" and the grid redraws
        // with no pressed item.
        selectedIndex = -1;
        payTipsText.setText("1");
        updatePrice();
        refreshAdapter();
        updateTitle();
    }

    /**
     * 设置免费送数量
     *
     * @param count
     */
    public void setFreeCount(String count) {
        // null or "" mean no free units. Call before the window is shown or refreshAdapter so the
        // badge and price reflect the count.
        freeCount = count == null || count.equals("") ? 0 : Integer.parseInt(count);
    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表适配器
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {

        @Override
        public int getItemCount() {
            return GiftPopupWindow.this.gifts.size();
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, final int position) {
            final GiftEntity gift = gifts.get(position);
            ImageLoader.loadImage(activity.getApplicationContext(), holder.giftImage, gift.getImgPath());
            // INVISIBLE rather than GONE keeps the badge's space, so every cell keeps the same
            // height.
            if ("1".equals(gift.getGiftId()) && freeCount > 0) {
                holder.freeGiftLayout.setVisibility(View.VISIBLE);
                holder.freeGiftText.setText("" + freeCount);
            } else {
                holder.freeGiftLayout.setVisibility(View.INVISIBLE);
            }
            holder.priceText.setText(gift.getMicoin());
            holder.loveCountText.setText("+" + gift.getLoveCount() + "真爱值");
            if (selectedIndex == position) {
                holder.giftLayout.setBackgroundResource(R.drawable.bg_gift_press);
            } else {
                holder.giftLayout.setBackgroundResource(R.drawable.bg_gift_normal);
            }
            holder.giftLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is the bound position captured when the view was bound; the full
                    // notifyDataSetChanged below rebinds every cell, so the captured values are
                    // refreshed.
                    selectedIndex = position;
                    resetCount();
                    // Redraws all cells so the previously pressed item returns to the normal
                    // background.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public GiftViewHolder createItemView(ViewGroup parent, int viewType) {
            return new GiftViewHolder(inflater.inflate(R.layout.item_listview_gift, parent, false));
        }

    }

    /**
     * 缓存视图
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout giftLayout = null;
        private LinearLayout freeGiftLayout = null;
        private FrameLayout contextLayout = null;
        private ImageView giftImage = null;
        private TextView loveCountText = null;
        private TextView priceText = null;
        private TextView freeGiftText = null;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftLayout = (LinearLayout) itemView.findViewById(R.id.llGift);
            freeGiftLayout = (LinearLayout) itemView.findViewById(R.id.llFreeGift);
            giftImage = (ImageView) itemView.findViewById(R.id.imgGift);
            loveCountText = (TextView) itemView.findViewById(R.id.tvLoveNO);
            priceText = (TextView) itemView.findViewById(R.id.tvSinglePrice);
            freeGiftText = (TextView) itemView.findViewById(R.id.tvFreeGift);
            contextLayout = (FrameLayout) itemView.findViewById(R.id.fl_context);

            int width = ScreenUtil.getScreenWidth(itemView.getContext());
            ViewGroup.LayoutParams imageParams = giftImage.getLayoutParams();
            // Square image a quarter of the screen width minus 120 px; for example, 1080 px wide
            // gives 150 × 150.
            imageParams.width = width / 4 - 120;
            imageParams.height = imageParams.width;

            // Measured with no size limits to learn the badge's natural height before layout.
            freeGiftLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = freeGiftLayout.getMeasuredHeight();
            freeGiftLayout.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) freeGiftLayout
                    .getLayoutParams();
            // A negative top margin of half its height moves the badge up so it sits over the top
            // edge of the cell.
            layoutParams.topMargin = -height / 2;

        }

    }
}
