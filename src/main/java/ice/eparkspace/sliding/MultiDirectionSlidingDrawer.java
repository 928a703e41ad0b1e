package ice.eparkspace.sliding;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import ice.eparkspace.R;

/**
 * A drawer made of the handle and content views its attrs name, opening in its direction:
 * rightToLeft (0), bottomToTop (1), leftToRight (2) or topToBottom (3). Closed, only the handle
 * shows, at the edge the drawer opens from; open, the content lies along that edge (its own size,
 * at most the room the handle and topOffset leave) with the handle at its far side. A tap on the
 * handle toggles it unless it is locked. On each open and close it calls menuOpened(boolean, int)
 * on the activity given to setActiveity, with the id given there.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	private static final int RIGHT_TO_LEFT = 0, BOTTOM_TO_TOP = 1, LEFT_TO_RIGHT = 2;

	private final int direction, handleId, contentId, topOffset;
	private final boolean allowSingleTap;
	private View handle, content;
	private boolean opened = false;
	private boolean locked = false;
	private Activity activity;
	private String activityClass;
	private int roomId;
	private float downX, downY;
	private boolean tapOnHandle;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, BOTTOM_TO_TOP);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		topOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null)
			throw new IllegalArgumentException("The handle and content attributes must name child views.");
		content.setVisibility(View.GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!locked && allowSingleTap)
					animateToggle();
			}
		});
	}

	/**
	 * A tap on the handle is the drawer's: its UP is taken here and clicks the handle, so a touch
	 * listener on the handle that consumes the UP (a swipe detector) can't swallow the tap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			tapOnHandle = x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
		} else {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			tapOnHandle &= Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop;
		}
		return tapOnHandle && ev.getActionMasked() == MotionEvent.ACTION_UP && handle.performClick();
	}

	private boolean vertical() {
		return direction == BOTTOM_TO_TOP || direction == 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical()) {
			measureChild(content, widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					Math.max(0, h - handle.getMeasuredHeight() - topOffset), MeasureSpec.AT_MOST));
		} else {
			measureChild(content, MeasureSpec.makeMeasureSpec(
					Math.max(0, w - handle.getMeasuredWidth() - topOffset), MeasureSpec.AT_MOST), heightMeasureSpec);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int hw = handle.getMeasuredWidth(), hh = handle.getMeasuredHeight();
		int cw = content.getMeasuredWidth(), ch = content.getMeasuredHeight();
		int open = opened ? 1 : 0;
		if (vertical()) {
			int hx = (w - hw) / 2;
			if (direction == BOTTOM_TO_TOP) {
				handle.layout(hx, h - hh - ch * open, hx + hw, h - ch * open);
				content.layout(0, h - ch, cw, h);
			} else {
				handle.layout(hx, ch * open, hx + hw, ch * open + hh);
				content.layout(0, 0, cw, ch);
			}
		} else {
			int hy = (h - hh) / 2;
			if (direction == LEFT_TO_RIGHT) {
				handle.layout(cw * open, hy, cw * open + hw, hy + hh);
				content.layout(0, 0, cw, ch);
			} else if (direction == RIGHT_TO_LEFT) {
				handle.layout(w - hw - cw * open, hy, w - cw * open, hy + hh);
				content.layout(w - cw, 0, w, ch);
			}
		}
	}

	/**
	 * The activity whose menuOpened(boolean opened, int roomId) hears each open and close.
	 */
	public void setActiveity(Activity activity, String activityClass, int roomId) {
		this.activity = activity;
		this.activityClass = activityClass;
		this.roomId = roomId;
	}

	public void animateOpen() {
		if (!opened)
			setOpened(true);
	}

	public void animateToggle() {
		setOpened(!opened);
	}

	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}

	private void setOpened(boolean opened) {
		this.opened = opened;
		content.setVisibility(opened ? View.VISIBLE : View.GONE);
		requestLayout();
		invalidate();
		if (activity != null) {
			try {
				Class.forName(activityClass).getMethod("menuOpened", boolean.class, int.class)
						.invoke(activity, opened, roomId);
			} catch (Exception e) {
				throw new IllegalStateException("menuOpened of " + activityClass, e);
			}
		}
	}
}
