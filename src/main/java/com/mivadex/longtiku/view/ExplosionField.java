/*
 * Lays a full-size overlay over an activity and animates views bursting into coloured dots on it.
 * explode samples the view's picture on a grid and gives each sample a random direction and speed.
 * It then runs a one-second animator that drives the progress onDraw uses, and drops the explosion
 * from the list when the animator ends. Several explosions can run at once, each with its own
 * progress.
 */
package com.mivadex.longtiku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A transparent layer over an activity's content on which views burst into particles of their
 * own colours (the delete animation of "my banks"). It takes no touches.
 */
public class ExplosionField extends View {
	private static final long DURATION = 1000;
	/** Particles per side of the grid sampled from the view. */
	private static final int GRID = 15;

	private final List<Explosion> explosions = new ArrayList<Explosion>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public ExplosionField(Context context) {
		super(context);
	}

	/**
	 * Adds a new field over the activity's content and returns it.
	 */
	public static ExplosionField attach2Window(Activity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
		ExplosionField field = new ExplosionField(activity);
		root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return field;
	}

	/**
	 * Shrinks and fades the view away while particles in its colours fly out from where it is.
	 * The view is left at scale 0 and alpha 0; the caller restores it.
	 */
	public void explode(View view) {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		int[] location = new int[2];
		getLocationInWindow(location);
		// getGlobalVisibleRect is in window coordinates.
		r.offset(-location[0], -location[1]);
		// The view shrinks and fades whether or not particles follow, so a view not laid out or
		// not visible just vanishes.
		view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f).start();
		if (view.getWidth() <= 0 || view.getHeight() <= 0 || r.isEmpty()) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		final Explosion explosion = new Explosion();
		// Speed scales with the view's larger side. A 200 by 100 view gives 200, and each particle
		// gets 0.3 to 1.3 times that, so it travels 60 to 260 px over the animation.
		float speed = Math.max(r.width(), r.height());
		for (int i = 0; i < GRID; i++) {
			for (int j = 0; j < GRID; j++) {
				Particle p = new Particle();
				// Each particle takes the colour at the centre of its cell in the 15 by 15 grid
				// and starts at the matching point of the visible rectangle.
				p.color = bitmap.getPixel((int) ((i + 0.5f) * bitmap.getWidth() / GRID),
						(int) ((j + 0.5f) * bitmap.getHeight() / GRID));
				p.x = r.left + (i + 0.5f) * r.width() / GRID;
				p.y = r.top + (j + 0.5f) * r.height() / GRID;
				double angle = random.nextDouble() * 2 * Math.PI;
				float v = speed * (0.3f + random.nextFloat());
				p.vx = (float) Math.cos(angle) * v;
				p.vy = (float) Math.sin(angle) * v;
				p.radius = 2 + random.nextFloat() * 4;
				explosion.particles.add(p);
			}
		}
		// Only the sampled colours are kept, so the picture is freed at once.
		bitmap.recycle();
		explosions.add(explosion);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				explosion.progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the explosion lets onDraw forget it, and the last invalidate clears its
				// dots.
				explosions.remove(explosion);
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Explosion explosion : explosions) {
			// t is the animator's value from 0 to 1. At t = 1 a dot has shrunk to half its radius
			// and dropped radius*60 px, which is 360 px for the largest 6 px dot.
			float t = explosion.progress;
			for (Particle p : explosion.particles) {
				// setColor also sets the alpha, so the fade has to be applied after it; alpha runs
				// from the pixel's own value down to 0.
				paint.setColor(p.color);
				paint.setAlpha((int) (Color.alpha(p.color) * (1 - t)));
				// Flies outwards, pulled down more the larger it is.
				canvas.drawCircle(p.x + p.vx * t, p.y + p.vy * t + p.radius * 60 * t * t,
						p.radius * (1 - t / 2), paint);
			}
		}
	}

	private static class Explosion {
		final List<Particle> particles = new ArrayList<Particle>();
		float progress;
	}

	private static class Particle {
		float x, y, vx, vy, radius;
		int color;
	}
}
