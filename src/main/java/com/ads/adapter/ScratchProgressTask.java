/*
 * Measures how much of a scratch-card cover has been scratched off, on a polling background loop.
 * reset copies the host's cover bitmap into a private mask and paints it white. drawPaths strokes
 * scratch paths onto that mask in black, and process counts black pixels roughly every 50 ms. The
 * first change in the scratched fraction is reported to a ProgressListener, and passing the host's
 * threshold posts onScratchComplete. Both go to the UI thread. drawPaths, the pixel count and
 * recycling all lock on the mask bitmap, so they never overlap.
 */
package com.ads.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class ScratchProgressTask extends BackgroundTask {
    private ScratchHost host;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * The Paint keeps its default colour, opaque black, so scratched strokes become exactly the
     * pixels that countOpaqueBlackPixels looks for.
     */
    private Paint paint = new Paint();
    private ProgressListener listener;

    private double lastRatio = 0;
    private boolean finished = false;
    /**
     * The notified flag is never cleared, not even by reset, so the progress listener fires at
     * most once per task instance.
     */
    private boolean notified = false;

    public ScratchProgressTask(ScratchHost host) {
        this.host = host;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public ScratchProgressTask setListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void reset() {
        // Stroke width is twice the host's brush size, so a size of 15 gives 30-pixel strokes. It
        // is set here so each run uses the current brush size.
        paint.setStrokeWidth(host.getBrushSize() * 2);
        finished = false;
        // Drops the old mask so the next run of process copies a fresh one from the cover layer.
        recycleBitmap();
        super.reset();
    }

    public void drawPaths(List<Path> paths) {
        // Snapshots the field so a concurrent recycleBitmap that nulls it cannot cause a null
        // dereference mid-call. The bitmap lock keeps drawing apart from counting and recycling.
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        synchronized (bitmap) {
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    protected void process() throws Exception {
        // Waits 100 ms before the first look at the host.
        Thread.sleep(100);
        if (host.isScratchEnabled()) {
            initCanvas();
        }
        while (isRunning() && host.isScratchEnabled() && !finished) {
            // The cover layer may not have had a bitmap yet, so initCanvas is retried on every
            // pass until a copy exists.
            if (bitmap == null) {
                initCanvas();
            }
            updateProgress();
            // Polls about every 50 ms, plus however long the pixel count takes.
            Thread.sleep(50);
        }
    }

    private void initCanvas() {
        if (bitmap == null) {
            Bitmap sourceBitmap = host.getCoverLayer().getBitmap();
            if (sourceBitmap == null) {
                return;
            }
            bitmap = Bitmap.createBitmap(sourceBitmap);
        }
        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }
        // Whitens the whole copy, so only pixels later stroked by drawPaths count as black.
        canvas.drawColor(Color.WHITE);
    }

    private void updateProgress() {
        if (finished) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            double ratio;
            synchronized (bitmap) {
                // recycleBitmap may have run between the snapshot and taking the lock, and a
                // recycled bitmap's pixels cannot be read.
                if (bitmap.isRecycled()) {
                    return;
                }
                double opaqueBlackPixels = countOpaqueBlackPixels(bitmap);
                // Fraction of pixels painted black. For example, 30,000 black pixels out of
                // 200×200 = 40,000 gives 0.75. Math.min keeps the ratio at most 1.
                ratio = Math.min(1,  opaqueBlackPixels / (bitmap.getWidth() * bitmap.getHeight()));
            }
            if (ratio != lastRatio) {
                // Only the first changed ratio is reported, because notified then stays true.
                if (!notified) {
                    notifyProgress(ratio);
                    notified = true;
                }
            }
            // The comparison is strict: with a threshold of 0.7, a ratio of exactly 0.7 keeps
            // polling while 0.75 ends it. Setting finished also stops the loop in process.
            if (host.getCompleteThreshold() < ratio) {
                finished = true;
                finish();
            }
            lastRatio = ratio;
        }
    }

    private double countOpaqueBlackPixels(Bitmap bitmap) {
        int blackPixels = 0;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Only exact opaque black matches, so antialiased edge pixels with partial alpha or
            // other colours are not counted.
            if (pixels[i] == Color.BLACK) {
                blackPixels++;
            }
        }
        return blackPixels;
    }

    private void finish() {
        // Completion is posted to the UI thread because this runs on the polling loop.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.onScratchComplete();
            }
        });
    }

    private void notifyProgress(final double ratio) {
        // Snapshot, so a later setListener cannot swap the listener between the null check and the
        // posted call.
        final ProgressListener listener = this.listener;
        if (listener == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(ratio);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Recycles after the superclass release. The bitmap lock ensures a draw or pixel count
        // already in progress finishes first.
        recycleBitmap();
    }

    private void recycleBitmap() {
        try {
            if (bitmap != null) {
                // Recycling happens under the bitmap's lock. Nulling the fields afterwards makes
                // initCanvas build a new mask and canvas on the next pass.
                synchronized (bitmap) {
                    bitmap.recycle();
                }
                bitmap = null;
                canvas = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the scratched fraction, from 0 to 1, on the UI thread.
     */
    public interface ProgressListener {
        void onProgress(double ratio);
    }
}
