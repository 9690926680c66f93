/*
 * Custom view that draws a background circle, then a progress arc or pie starting at twelve
 * o'clock, and optionally the percentage text. Attributes are read once in the constructor;
 * setProgress stores the value and invalidates, so onDraw repaints with it.
 */
package cn.pelnevik.cailianshe.framework.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pelnevik.cailianshe.R;

/**
 * Progress ring (layout_dialog) with the percentage in its middle. Attributes: roundColor,
 * roundProgressColor, roundWidth, roundRadius (0: fit the view), progressTextColor,
 * progressTextSize, max, textIsDisplayable, and style STROKE (0, an arc) or FILL (1, a pie).
 */
public class RoundProgressBar extends View {

    /**
     * Style value for a ring; any other value draws a filled pie and hides the text.
     */
    private static final int STROKE = 0;

    /**
     * One Paint shared by every drawing step, so each step sets style and colour before it draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRoundColor;
    private int mProgressColor;
    private float mRoundWidth;
    private float mRadius;
    private int mTextColor;
    private float mTextSize;
    private int mMax;
    private boolean mTextShown;
    private int mStyle;
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        mProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.BLUE);
        mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        mRadius = a.getDimension(R.styleable.RoundProgressBar_roundRadius, 0);
        mTextColor = a.getColor(R.styleable.RoundProgressBar_progressTextColor, Color.BLUE);
        mTextSize = a.getDimension(R.styleable.RoundProgressBar_progressTextSize, 15);
        mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        mTextShown = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // With no radius set, the ring fits the smaller half-size, inset by half the stroke so the
        // stroke stays inside: a 200x100 view with width 10 gives 50 - 5 = 45.
        float radius = mRadius > 0 ? mRadius : Math.min(cx, cy) - mRoundWidth / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mProgressColor);
        if (mStyle != STROKE) {
            mPaint.setStyle(Paint.Style.FILL);
        }
        // Sweep starts at -90 degrees (top) and runs clockwise; progress 25 of max 100 sweeps 90
        // degrees. useCenter makes it a pie in fill style.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, mStyle != STROKE, mPaint);
        if (mTextShown && mStyle == STROKE) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Integer percentage truncates: 1 of 3 shows 33%. Moving the baseline down by a third
            // of the text size roughly centres the text vertically.
            canvas.drawText(mProgress * 100 / mMax + "%", cx, cy + mTextSize / 3, mPaint);
        }
    }
}
