/*
 * Builds a row of equal-width tab items, each an icon over a label, and shows the item for the
 * current page with its selected icon and colour. initTitleAndIcons creates the items and must run
 * first, because select indexes mNormalIds and mSelectedIds by child position. onPageScrolled and
 * setTheme both repaint through select, which records mCurrent. Clicks only report the index to
 * the listener.
 */
package com.android.fcsc.s.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.theme.ThemeManager;

/**
 * 底部 Tab 栏：每项是一个 LinearLayout（ImageView 图标 + TextView 标题），
 * 当前页显示选中图标。
 * 点击只通知 OnItemClickListener，翻页由调用者完成。
 */
public class IndicatorView extends LinearLayout {

	public interface OnItemClickListener {
		void onClick(int position);
	}

	private OnItemClickListener mListener;
	private int[] mNormalIds;
	private int[] mSelectedIds;
	private int mCurrent;
	/** 选中项标题的颜色 */
	private int mSelectedColor = 0xFF2D3D5F;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void initTitleAndIcons(ViewPager pager, int[] textIds, int[] normalIds, int[] selectedIds) {
		mNormalIds = normalIds;
		mSelectedIds = selectedIds;
		removeAllViews();
		// 24dp in pixels: at density 2.0 the icon is 48 × 48 px, and the cast drops any fraction.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < textIds.length; i++) {
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(VERTICAL);
			item.setGravity(Gravity.CENTER);
			// select reads the icon as child 0 and the label as child 1 of each item, so this
			// order must stay.
			item.addView(new ImageView(getContext()), new LayoutParams(size, size));
			TextView label = new TextView(getContext());
			label.setText(textIds[i]);
			label.setTextSize(11);
			label.setGravity(Gravity.CENTER);
			item.addView(label);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly; for example, five items take a fifth
			// each.
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Both icon arrays need at least textIds.length entries, since select reads index i for
		// every item.
		select(pager.getCurrentItem());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/** 翻到 position 页时选中该项 */
	public void onPageScrolled(int position) {
		select(position);
	}

	/** 有主题时用主题颜色显示选中项标题 */
	public void setTheme() {
		if (ThemeManager.getInstance(getContext()).getThemeBean() != null) {
			mSelectedColor = Color.parseColor(ThemeManager.getInstance(getContext()).getThemeBean().getStyleColor());
			select(mCurrent);
		}
	}

	private void select(int position) {
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout item = (LinearLayout) getChildAt(i);
			// A position outside 0..count-1 leaves every item with its normal icon and a grey
			// title.
			int id = i == position ? mSelectedIds[i] : mNormalIds[i];
			ImageView icon = (ImageView) item.getChildAt(0);
			icon.setImageResource(id);
			((TextView) item.getChildAt(1)).setTextColor(i == position ? mSelectedColor : Color.GRAY);
		}
	}
}
