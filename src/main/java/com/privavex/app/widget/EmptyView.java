package com.privavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavex.app.R;

import java.lang.reflect.InvocationTargetException;

/**
 * Stands in for a content view while its data loads or when there is none: a spinner while
 * loading, a "no data" text when empty. Tapping the empty text calls the bound retry method.
 */
public class EmptyView extends FrameLayout {

	private final ProgressBar progressBar;
	private final TextView messageText;
	private View contentView;
	private boolean empty;
	private Object retryTarget;
	private String retryMethod;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		messageText = new TextView(context);
		messageText.setGravity(Gravity.CENTER);
		box.addView(progressBar);
		box.addView(messageText);
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading are ignored; only the empty state retries.
				if (empty && retryTarget != null) {
					retry();
				}
			}
		});
	}

	/** The view this one stands in for; it is hidden while loading or empty. */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void showLoading() {
		empty = false;
		progressBar.setVisibility(VISIBLE);
		messageText.setText(R.string.loading);
		show(true);
	}

	public void showEmptyState() {
		empty = true;
		progressBar.setVisibility(GONE);
		messageText.setText(R.string.no_data);
		show(true);
	}

	public void hideEmptyState() {
		empty = false;
		show(false);
	}

	/** A tap on the empty state calls {@code target.methodName()}, a public no-argument method. */
	public void bindRetryClick(Object target, String methodName) {
		this.retryTarget = target;
		this.retryMethod = methodName;
	}

	private void retry() {
		try {
			// getMethod finds public methods only, and the name is looked up on each tap, so a
			// wrong name fails only when the user taps.
			retryTarget.getClass().getMethod(retryMethod).invoke(retryTarget);
		} catch (NoSuchMethodException | IllegalAccessException e) {
			// A missing or inaccessible method is reported as an IllegalStateException naming the
			// method.
			throw new IllegalStateException("retry method " + retryMethod, e);
		} catch (InvocationTargetException e) {
			// The retry method's own exception is rethrown, taken out of the
			// InvocationTargetException.
			throw new RuntimeException(e.getCause());
		}
	}

	private void show(boolean self) {
		// Exactly one of this view and the content view is visible at a time.
		setVisibility(self ? VISIBLE : GONE);
		if (contentView != null) {
			contentView.setVisibility(self ? GONE : VISIBLE);
		}
	}
}
