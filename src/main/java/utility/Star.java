package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorlario.pisti.R;

class Star {

	// states
	private static final int ALIVE = 0;
	private static final int DEAD = 1;

	// static bitmap
	private static Bitmap starBitmap;

	// paint for drawing the star
	private Paint paint;

	// bitmap for drawing the star
	private Bitmap bitmap;

	// alpha of the paint to fade out
	private int alpha;

	// state of the star
	private int state;

	// "speed" components of the star
	private double velocityX;
	private double velocityY;

	// position
	private float positionX, positionY;

	// amount of time since the star started
	private float elapsed;

	// total time the star should exist
	private float lifetime;

	// constructor sets everything up
	Star(float startX, float startY, int lifetime, int velocity, int pulseCount,
			Context context) {

		// set the position
		this.positionX = startX;
		this.positionY = startY;

		// set the state to alive
		this.state = ALIVE;

		// load the shared bitmap once
		if (starBitmap == null)
			starBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.star);

		// scaled copy of the shared bitmap
		this.bitmap = Bitmap.createScaledBitmap(starBitmap,
				starBitmap.getWidth(), starBitmap.getHeight(), true);

		// stars are born with a lifetime
		this.lifetime = lifetime;

		// star has just started
		this.elapsed = 0;
		// alpha is cached brightness value
		alpha = 255;
		// speed of the star on x. velocity represents speed
		velocityX = randomRange(0, velocity * 2) - velocity;
		// speed of the star on y. velocity represents speed
		velocityY = randomRange(0, velocity * 2) - velocity;
		paint = new Paint();
		// don't allow both velocities to be really high
		if (velocityX * velocityX + velocityY * velocityY > velocity * velocity) {
			velocityX *= 0.2;
			velocityY *= 0.2;
		}
	}

	// returns an random number between
	// two values
	private double randomRange(double min, double max) {
		return Math.random() * (max - min) + min;
	}

	// get the alive state of the star
	boolean isAlive() {
		return this.state == ALIVE;
	}

	void step() {

		if (state == DEAD)
			return;

		positionX += velocityX;
		positionY += velocityY;

		// set opacity
		if (alpha <= 0) {
			this.state = DEAD;
		} else {
			this.elapsed += 1;
			alpha = (int) (255 - (this.elapsed / this.lifetime) * 2 * 255);
			this.paint.setAlpha(alpha);
		}

		if (this.elapsed >= this.lifetime)
			this.state = DEAD;
	}

	void draw(Canvas canvas) {
		canvas.drawBitmap(this.bitmap, this.positionX, this.positionY,
				this.paint);
	}

}
