/*
 * Draws a grid on the layout. It has a top border, one horizontal line that halves the height, and
 * three vertical lines that split the width into four cells. Each line is drawn dark and then
 * doubled one pixel further along by a translucent light line.
 */
package com.garbevia.phone.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MenuRelativeLayout extends RelativeLayout {
	
    public MenuRelativeLayout(Context context) {
        super(context);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		this.getWidth();
		
		Paint paint = new Paint();
		// 网格线：深色
		paint.setColor(0xff544a48); 
		canvas.drawLine(0, 0, this.getWidth(), 0, paint);
		canvas.drawLine(0, (this.getHeight()-2) / 2 + 1, this.getWidth(), (this.getHeight()-2) / 2 + 1, paint);
		// Width minus 6 is split into four cells with integer division, leaving 2 px per divider.
		// Width 406 gives 100, so the dark lines fall at x = 101, 203 and 305 and the highlights
		// at 102, 204 and 306. Height 202 puts the horizontal pair at y = 101 and 102.
		canvas.drawLine((this.getWidth()-6) / 4 + 1, 0, (this.getWidth()-6) / 4 + 1, this.getHeight(), paint);
		canvas.drawLine((this.getWidth()-6) / 4 * 2 + 3, 0, (this.getWidth()-6) / 4 * 2 + 3, this.getHeight(), paint);
		canvas.drawLine((this.getWidth()-6) / 4 * 3 + 5, 0, (this.getWidth()-6) / 4 * 3 + 5, this.getHeight(), paint);

		canvas.drawLine(0, 0, this.getWidth(), 0, paint);
		// 网格线：高光
		paint.setColor(0x25EEEBDC);
		canvas.drawLine(0, 1, this.getWidth(), 1, paint);
		canvas.drawLine(0, (this.getHeight()-2) / 2 + 2, this.getWidth(), (this.getHeight()-2) / 2 + 2, paint);
		canvas.drawLine((this.getWidth()-6) / 4 + 2, 0, (this.getWidth()-6) / 4 + 2, this.getHeight(), paint);
		canvas.drawLine((this.getWidth()-6) / 4 * 2 + 4, 0, (this.getWidth()-6) / 4 * 2 + 4, this.getHeight(), paint);
		canvas.drawLine((this.getWidth()-6) / 4 * 3 + 6, 0, (this.getWidth()-6) / 4 * 3 + 6, this.getHeight(), paint);

		canvas.restore();
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
 
}
