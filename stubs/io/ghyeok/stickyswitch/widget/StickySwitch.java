// Stand-in for StickySwitch (io.ghyeok, not served here): a two-sided switch, LEFT (off) at first.
// A tap flips it and tells the listener the new side and its text. The chosen side is filled, and
// each side carries the switch's content description with "off" or "on".
package io.ghyeok.stickyswitch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StickySwitch extends View {
    public enum Direction { LEFT, RIGHT }

    public interface OnSelectedChangeListener {
        void onSelectedChange(Direction direction, String text);
    }

    private Direction direction = Direction.LEFT;
    private OnSelectedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * In this stub isAnimate is ignored and the side changes at once; the library animates the
     * move when it is true.
     */
    public void setDirection(Direction direction, boolean isAnimate) {
        this.direction = direction;
        invalidate();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The side's text here is the content description plus off or on, where the library reports
     * its configured left or right text.
     */
    private String getText(Direction side) {
        CharSequence name = getContentDescription();
        return (name == null ? "" : name + " ") + (side == Direction.RIGHT ? "on" : "off");
    }

    @Override
    public boolean performClick() {
        setDirection(direction == Direction.LEFT ? Direction.RIGHT : Direction.LEFT, true);
        if (listener != null) {
            listener.onSelectedChange(direction, getText(direction));
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getWidth() / 2f;
        for (Direction side : Direction.values()) {
            boolean chosen = side == direction;
            float left = side == Direction.LEFT ? 0 : half;
            paint.setColor(!chosen ? Color.rgb(66, 66, 66) : side == Direction.RIGHT
                    ? Color.rgb(76, 175, 80) : Color.rgb(158, 158, 158));
            canvas.drawRect(left, 0, left + half, getHeight(), paint);
            paint.setColor(chosen ? Color.BLACK : Color.rgb(189, 189, 189));
            canvas.drawText(getText(side), left + half / 2,
                    getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
