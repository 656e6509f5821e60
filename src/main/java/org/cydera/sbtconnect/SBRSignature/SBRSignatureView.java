/*
 * Drawing view that records a handwritten signature both as a bitmap and as a list of stroke
 * records. Touch events pass through onTouchBegan, onTouchContinue and onTouchEnd, which grow a
 * path that turns each five sampled points into a cubic curve. A finished stroke is painted onto
 * an offscreen bitmap, and onDraw shows that bitmap under the path in progress. getSignature
 * exports the bitmap as a Base64 PNG. getPoints exports the records, each with a "type" of "lines"
 * or "bezier" and a flat list of x,y floats. The bitmap exists only after the view is first sized.
 */
package org.cydera.sbtconnect.SBRSignature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SBRSignatureView extends View {

    /**
     * A move shorter than one pixel on both axes is ignored, which filters out jitter.
     */
    private static final float TOUCH_TOLERANCE = 1;

    private Paint mBitmapPaint;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Path that the current stroke extends, including straight pieces not yet smoothed.
     */
    private Path mDirtyPath;
    private Path mCleanPath;
    /**
     * The path onDraw paints. It stays null until the first touch or clear.
     */
    private Path mPathToDraw;
    /**
     * Five reused sample slots for the smoothing window; mControl is the index of the latest
     * filled slot.
     */
    private FloatPoint[] mPoints;
    private int mControl;
    /**
     * Stroke records in drawing order, each a map of "type" and a "data" list of floats; getPoints
     * converts them for the bridge.
     */
    private ArrayList<HashMap<String, Object>> mPathPoints;

    public SBRSignatureView(Context context) {
        super(context);
        init();
    }

    public SBRSignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SBRSignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SBRSignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPathPoints = new ArrayList<>();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint();
        // The stroke width is 3 dp, for example 6 px at density 2.
        mPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xff000000);

        mPoints = new FloatPoint[5];
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i] = new FloatPoint(0, 0);
        }
        mDirtyPath = new Path();
        mCleanPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size discards earlier drawing, because a fresh transparent bitmap replaces the old
        // one.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchContinue(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchEnd(event);
                break;
        }
        // Returning true claims the gesture, so the view keeps getting the move and up events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any touch or clear, neither the bitmap nor a path is painted.
        if (mPathToDraw != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPathToDraw, mPaint);
        }
    }

    public void clearPath() {
        mDirtyPath = new Path();
        mPathToDraw = mDirtyPath;
        mCleanPath = new Path();
        // Fills the bitmap white, so a signature exported after a clear has an opaque background.
        mCanvas.drawColor(0xffffffff);
        mPathPoints.clear();
        postInvalidate();
    }

    private void onTouchBegan(MotionEvent event) {
        for (FloatPoint point : mPoints) {
            point.set(0, 0);
        }
        // The down point fills slot 0. The new lines record starts empty and only gets points from
        // later moves.
        mPoints[0].set(event.getX(), event.getY());
        FloatPoint currentPoint = mPoints[0];
        mControl = 0;
        HashMap<String, Object> pointsObj = new HashMap<>();
        pointsObj.put("type", "lines");
        pointsObj.put("data", new ArrayList<>());
        mPathPoints.add(pointsObj);

        mDirtyPath.moveTo(currentPoint.x, currentPoint.y);
        mPathToDraw = mDirtyPath;
    }

    private void onTouchContinue(MotionEvent event) {
        // Distance is measured from the latest accepted sample, not from the raw previous event.
        if (Math.abs(mPoints[mControl].x - event.getX()) >= TOUCH_TOLERANCE ||
                Math.abs(mPoints[mControl].y - event.getY()) >= TOUCH_TOLERANCE) {
            mControl++;
            mPoints[mControl].set(event.getX(), event.getY());
            FloatPoint currentPoint = mPoints[mControl];
            // Once five points are collected, a cubic segment ending at the midpoint of points 2 and 4 is committed
            if (mControl == 4) {
                // Point 3 becomes the midpoint of points 2 and 4, so it lies on the line from 2 to
                // 4 and the next curve joins without a kink. For example, samples
                // (0,0),(10,0),(20,0),(30,0),(40,10) give point 3 = (30,5) and a cubic from (0,0)
                // via (10,0) and (20,0) to (30,5).
                mPoints[3].set((mPoints[2].x + mPoints[4].x) / 2f, (mPoints[2].y + mPoints[4].y) / 2f);

                mCleanPath.moveTo(mPoints[0].x, mPoints[0].y);
                mCleanPath.cubicTo(mPoints[1].x, mPoints[1].y, mPoints[2].x, mPoints[2].y, mPoints[3].x, mPoints[3].y);

                // The record of the current stroke piece becomes a bezier record, and its line
                // points are replaced by the four curve points.
                HashMap<String, Object> pointsObj = mPathPoints.get(mPathPoints.size() - 1);
                pointsObj.put("type", "bezier");
                ArrayList<Float> data = (ArrayList<Float>)pointsObj.get("data");
                data.clear();
                data.add(mPoints[0].x);
                data.add(mPoints[0].y);
                data.add(mPoints[1].x);
                data.add(mPoints[1].y);
                data.add(mPoints[2].x);
                data.add(mPoints[2].y);
                data.add(mPoints[3].x);
                data.add(mPoints[3].y);

                // A new lines record starts at the join and holds the shifted points 0 and 1.
                data = new ArrayList<>();
                pointsObj = new HashMap<>();
                pointsObj.put("type", "lines");
                pointsObj.put("data", data);
                mPathPoints.add(pointsObj);

                // Slots shift by copying coordinates, not references, so the five slots stay
                // separate objects. In the example, slots 0 and 1 now hold (30,5) and (40,10), and
                // with mControl at 1 the next sample goes to slot 2.
                mPoints[0].set(mPoints[3]);
                mPoints[1].set(mPoints[4]);
                mControl = 1;
                data.add(mPoints[0].x);
                data.add(mPoints[0].y);
                data.add(mPoints[1].x);
                data.add(mPoints[1].y);

                mPathToDraw = mCleanPath;
                // The dirty path restarts as a copy of the clean one, which drops the pending
                // straight pieces in favour of the curve.
                mDirtyPath = new Path(mCleanPath);
            } else {
                // Until five points are collected, samples are shown as straight lines and added
                // to the current lines record.
                mDirtyPath.lineTo(currentPoint.x, currentPoint.y);
                mPathToDraw = mDirtyPath;
                ArrayList<Float> data = (ArrayList<Float>)mPathPoints.get(mPathPoints.size() - 1).get("data");
                data.add(currentPoint.x);
                data.add(currentPoint.y);
            }
            postInvalidate();
        }
    }

    private void onTouchEnd(MotionEvent event) {
        // The stroke's path, including any straight pieces at its end, becomes the clean path. It
        // is drawn onto the bitmap, which is what getSignature exports.
        mCleanPath = mDirtyPath;
        mPathToDraw = mCleanPath;
        mCanvas.drawPath(mPathToDraw, mPaint);
        postInvalidate();
    }

    public String getSignature() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT output
        // contains line breaks.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public WritableArray getPoints() {
        WritableArray array = Arguments.createArray();
        for (HashMap<String, Object> record : mPathPoints) {
            String type = (String)record.get("type");
            ArrayList<Float> data = (ArrayList<Float>)record.get("data");
            WritableMap pointsObj = Arguments.createMap();
            pointsObj.putString("type", type);
            WritableArray newData = Arguments.createArray();
            // Each Float is widened to a double, because the bridge array only stores doubles.
            for (Float f : data) {
                newData.pushDouble(f);
            }
            pointsObj.putArray("data", newData);
            array.pushMap(pointsObj);
        }
        return array;
    }

    /**
     * Mutable point, so the five smoothing slots can be reused without new allocations.
     */
    private static class FloatPoint {

        float x;
        float y;

        public FloatPoint(float x, float y) {
            set(x, y);
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(FloatPoint point) {
            set(point.x, point.y);
        }
    }
}
