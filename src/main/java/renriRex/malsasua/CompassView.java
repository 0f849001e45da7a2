package renriRex.malsasua;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial of the Compass screen. updateDirection receives a heading in degrees, and the
 * needle points at it, clockwise from the top of the dial.
 */
public class CompassView extends View {
	
	private float direction = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is 0.9 of the shorter half so the circle stays inside the view. For example,
		// a 200 x 300 view gives cx 100, cy 150 and radio 90.
		float radio = Math.min(cx, cy) * 0.9f;
		
		// Esfera
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(cx, cy, radio, paint);
		
		// Aguja: 0 grados apunta arriba
		double angulo = Math.toRadians(direction);
		paint.setColor(Color.RED);
		// Screen y grows downward, hence minus cos. So 0 degrees ends straight up, and 90 ends at
		// (cx + radio, cy).
		canvas.drawLine(cx, cy, (float) (cx + radio * Math.sin(angulo)),
				(float) (cy - radio * Math.cos(angulo)), paint);
	}

	public void updateDirection(float dir) {
		direction = dir;
		// Without invalidate, onDraw does not run and the needle keeps the old angle.
		invalidate();
	}
}
