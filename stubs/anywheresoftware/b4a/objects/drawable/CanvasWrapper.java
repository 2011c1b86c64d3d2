// Stand-in for the B4A runtime's canvas: draws on a bitmap of the view's size, shown as its background.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class CanvasWrapper {
    private Canvas canvas;

    /** Only constructed. */
    public static class RectWrapper {
    }

    public void Initialize(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        Paint paint = paint(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void DrawColor(int color) {
        canvas.drawColor(color);
    }

    /**
     * Unlike B4A's DrawText, which also takes a typeface, this one has no typeface argument and
     * draws with the paint's default typeface.
     */
    public void DrawText(String text, float x, float y, float textSize, int color, Paint.Align align) {
        Paint paint = paint(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    private static Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }
}
