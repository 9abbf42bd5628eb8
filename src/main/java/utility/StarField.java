/*
 * Animates a burst of stars from one point, each with lifetime 50 and velocity 10; update steps
 * and draws the live ones until none remain.
 */
package utility;

import android.content.Context;
import android.graphics.Canvas;

public class StarField {

	private Star[] stars;
	private int state = 0;

	public StarField(int numStars, float x, float y, Context context) {

		stars = new Star[numStars];
		for (int i = 0; i < stars.length; i++) {
			stars[i] = new Star(x, y, 50, 10, 4, context);
		}
	}

	public boolean isFinished() {
		return state == 1;
	}

	public void update(Canvas canvas) {
		if (state != 1) {
			// allDead is judged before stepping, so a star dying in this pass is noticed on the
			// next call.
			boolean allDead = true;
			for (Star s : stars) {
				if (s.isAlive()) {
					s.step();
					allDead = false;
				}
			}
			// once the stars are all dead, finish
			if (allDead) {
				state = 1;
			}
		}
		drawStars(canvas);
	}

	private void drawStars(Canvas canvas) {
		for (Star s : stars) {
			if (s.isAlive()) {
				s.draw(canvas);
			}
		}
	}
}
