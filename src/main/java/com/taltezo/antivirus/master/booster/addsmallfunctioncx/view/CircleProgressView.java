/*
 * Draws a 300×300 ARGB bitmap: a grey full ring, a coloured arc that starts at 12 o'clock and
 * sweeps clockwise in proportion to progress out of maxProgress, the percentage centred inside,
 * and optional top and bottom labels. setColorSelector must be called before render, which always
 * consults the selector. One bitmap is created per instance and redrawn by each render, so every
 * call on the same instance returns the same Bitmap object.
 */
package com.taltezo.antivirus.master.booster.addsmallfunctioncx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

public class CircleProgressView {


    public interface ColorSelector{
        boolean decide(boolean extra);
    }

    private Context context;
    private Bitmap bitmap;
    private RectF bounds;
    private Paint paint;
    private int progress;
    private int maxProgress=100;
    private boolean highlighted;
    private ColorSelector colorSelector;
    private  String topText;
    private  String bottomText;
    private final int strokeWidth=18;
    private final int spacing=2;

    public void setProgress(int progress){
        this.progress=progress;
    }

    public  CircleProgressView(Context context){
        // Progress 30 is shown until setProgress is called.
        this.progress=30;
        this.context=context;
        bounds=new RectF();
        paint=new Paint();
        this.bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }

    public Bitmap render(){
        Canvas overlayCanvas=new Canvas(bitmap);
        // CLEAR mode wipes the pixels left by an earlier render, since the same bitmap is reused.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0x9a, 0x9a, 0x9a));
        overlayCanvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Inset the ring by half the stroke so it stays inside the bitmap
        bounds.left=(float)strokeWidth/2;
        // With the 18 px stroke the ring rectangle spans 9 to 291 on both axes.
        bounds.top=(float)strokeWidth/2;
        bounds.right=300-(float)strokeWidth/2;
        bounds.bottom=300-(float)strokeWidth/2;

        overlayCanvas.drawArc(
                bounds,
                -90f,
                360f,
                false,
                paint);
        // True picks orange and false picks blue; the paint keeps this colour for the percentage
        // text drawn next.
        if(colorSelector.decide(highlighted)){
            paint.setColor(Color.rgb(0xff, 0x61, 0));
        }else{
            paint.setColor(Color.rgb(0x19, 0xa0, 0xe3));
        }
        // Sweep is progress/maxProgress×360, so progress 75 gives 270 degrees.
        overlayCanvas.drawArc(
                bounds,
                -90f,
                (float)progress/maxProgress*360f,
                false,
                paint);

        paint.setStrokeWidth(2);
        String content = progress+"%";
        paint.setTextSize(100);
        int width = (int)paint.measureText(content, 0, content.length());
        paint.setStyle(Paint.Style.FILL);
        // x = 150 − width/2 centres the text in the 300 px width; 183 is the text baseline.
        overlayCanvas.drawText(content, 150-width / 2, 183, paint);

        if(!TextUtils.isEmpty(topText)){
            paint.setStrokeWidth(2);
            String contentTop = topText;
            paint.setTextSize(50);
            paint.setColor(Color.rgb(0x99, 0x99, 0x99));
            int widthTop = (int)paint.measureText(contentTop, 0, contentTop.length());
            paint.setStyle(Paint.Style.FILL);
            overlayCanvas.drawText(contentTop, 150-widthTop / 2, 100, paint);
        }

        if(!TextUtils.isEmpty(bottomText)){
            paint.setStrokeWidth(2);
            String contentBottom = bottomText;
            paint.setTextSize(50);
            // No colour is set here, so the bottom label is grey if a top label was drawn and in
            // the arc colour otherwise.
            int widthBottom = (int)paint.measureText(contentBottom, 0, contentBottom.length());
            paint.setStyle(Paint.Style.FILL);
            overlayCanvas.drawText(contentBottom, 150-widthBottom / 2, 250, paint);
        }

        return bitmap;
    }

    public void setColorSelector(ColorSelector colorSelector) {
        this.colorSelector = colorSelector;
    }


}
