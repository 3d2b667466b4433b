// Plain stand-in for the GPU renderer's GPUImageView (no GL runs under Robolectric): a View that
// shows its image fit-centre, unfiltered; capture() draws the view into a bitmap of its size.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private Bitmap image;
    private GPUImageFilter filter;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        postInvalidate();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** May be called off the UI thread (the screens render their filter groups in the background). */
    public void requestRender() {
        postInvalidate();
    }

    public Bitmap capture() throws InterruptedException {
        if (getWidth() == 0 || getHeight() == 0) {
            return image;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(image, matrix, paint);
        }
    }
}
