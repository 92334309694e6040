/*
 * Abstract holder of public view fields: eight ImageViews, three TextViews, six LinearLayouts and
 * one plain View. It has no methods and can only be instantiated through a subclass.
 */
package com.privavex.app.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AViewHolder{
     public ImageView imageView_bg,infoType,imageHeart,imageClock,imagePlance,imageDownload,imageHand,imageMore;
     public TextView videoTitle,seeCount,handCount;
     public LinearLayout ll_heart,ll_clock,ll_plance,ll_download,contextHand,contextMore;
     public View line;
}
