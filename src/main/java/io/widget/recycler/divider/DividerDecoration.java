/*
 * Draws thin horizontal lines under RecyclerView rows. getItemOffsets reserves one pixel below
 * each row the ShouldDraw callback accepts, and onDraw paints into that gap under each attached
 * child passing the same check, so spacing and drawing agree. The colour is read once from the
 * theme.
 */
package io.widget.recycler.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px line below each list row the predicate picks, indented by the inset.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration
{
	public interface ShouldDraw
	{
		boolean shouldDraw(int position);
	}

	private final Paint paint = new Paint();
	private final boolean insetStartOnly;
	private final ShouldDraw shouldDraw;
	private final float inset;

	/**
	 * @param insetStartOnly true: the inset is left of the line only; false: on both sides
	 */
	public DividerDecoration(Context context, boolean insetStartOnly, ShouldDraw shouldDraw, float inset)
	{
		this.insetStartOnly = insetStartOnly;
		this.shouldDraw = shouldDraw;
		this.inset = inset;
		// The theme's divider colour (android:colorForeground at 12% alpha).
		TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.colorForeground});
		// Keeps the RGB and forces alpha to 0x1F, so 0xFFFFFFFF becomes 0x1FFFFFFF. Without the
		// attribute, opaque black is used.
		paint.setColor(attrs.getColor(0, 0xFF000000) & 0x00FFFFFF | 0x1F000000);
		attrs.recycle();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(0, 0, 0, draws(parent.getChildAdapterPosition(view)) ? 1 : 0);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
	{
		float left = parent.getPaddingLeft() + inset;
		// Only the right edge depends on insetStartOnly; the left edge is always inset.
		float right = parent.getWidth() - parent.getPaddingRight() - (insetStartOnly ? 0 : inset);
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (draws(parent.getChildAdapterPosition(child)))
			{
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Adds margin and translation so the line moves with an animating row.
				float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
				canvas.drawRect(left, top, right, top + 1, paint);
			}
		}
	}

	private boolean draws(int position)
	{
		// Children without an adapter position, such as rows being removed, are skipped before the
		// callback is asked.
		return position != RecyclerView.NO_POSITION && shouldDraw.shouldDraw(position);
	}
}
