/*
 * Draws dividers for RecyclerView items in a linear layout. Each constructor sets where the
 * divider comes from: the theme's listDivider drawable, a drawable resource whose intrinsic height
 * sets the thickness, or a filled Paint with a given colour and thickness. getItemOffsets reserves
 * dividerHeight pixels below every item. onDraw then paints one strip per visible child with
 * whichever of the drawable and the paint are set; when both are set, both are drawn.
 */
package com.privavex.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * Theme attribute read by the base constructor; index 0 of the obtained TypedArray is the
     * listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Drawable source, set by every constructor from the theme or a resource; it is null if the
     * theme defines no listDivider.
     */
    private Drawable divider;
    /**
     * Created only by the colour constructor; otherwise it stays null, and the paint branch in
     * both draw methods is skipped.
     */
    private Paint dividerPaint;

    //分隔条的高度。
    private int dividerHeight = 2;

    //方向
    private int orientation;


    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {

        // Only the two LinearLayoutManager orientations are accepted; any other int throws before
        // the theme is read.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The TypedArray must be recycled after use, so the drawable is read out of it first.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Context context, int orientation ,int resId){
        this(context,orientation);
        divider = ContextCompat.getDrawable(context,resId);
        // The thickness comes from the resource: a drawable with intrinsic height 1 gives a
        // 1-pixel offset and a 1-pixel strip.
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * Divider drawn with a paint of the given color
     * @param dividerHeight 分隔条高度
     * @param dividerColor 分隔条颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {

        this(context,orientation);
        // Replaces the default of 2 pixels. The theme drawable set by the delegated constructor
        // stays in place, so it is drawn first and the painted rectangle goes over it.
        this.dividerHeight = dividerHeight;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For both orientations the offset is only at the bottom: outRect ends as (0, 0, 0,
        // dividerHeight).
        super.getItemOffsets(outRect, view, parent, state);
        //计算itemView周围的间距。
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A VERTICAL list calls drawHorizontal, which paints a strip to the right of each child.
        // The other accepted orientation calls drawVertical, which paints a strip below each
        // child.
        if(orientation == LinearLayoutManager.VERTICAL){
            drawHorizontal(c,parent);
        }else {
            drawVertical(c,parent);
        }
    }

    /**
     * 在每个子项下方绘制分隔条
     */
    private void drawVertical(Canvas c, RecyclerView parent) {

        // The strip spans the parent's width between its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;
        int top,bottom;

        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip starts just past the child's bottom margin and is dividerHeight tall. For
            // example, child bottom 300, margin 4 and height 2 give top 304 and bottom 306.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerHeight;

            //绘制
            if(divider != null){
                //divider使用Bitmap（Drawable）
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if(dividerPaint != null){
                //divider使用画笔绘制
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 在每个子项右侧绘制分隔条
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {

        // The strip spans the parent's height between its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;
        int left,right;

        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin; here dividerHeight is used as
            // its width.
            left  = child.getRight() + params.rightMargin;

            right = left + dividerHeight;

            if(divider != null){
                //divider使用Bitmap（Drawable）
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if(dividerPaint != null){
                //divider使用画笔绘制
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
