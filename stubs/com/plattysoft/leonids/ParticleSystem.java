// Stand-in for Leonids (com.plattysoft.leonids, not served here): particles of one drawable, drawn
// over the activity's window. At most maxParticles live at once, each for timeToLive ms, moving
// with a speed picked in the given range and the given acceleration; the modifiers change their
// alpha and scale as they age.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private static final long FRAME_MILLIS = 40;

    private final Activity activity;
    private final int maxParticles;
    private final Bitmap image;
    private final long timeToLive;
    private final List<Particle> particles = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float minSpeed, maxSpeed, minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private boolean speedByComponents;
    private float accelerationX, accelerationY;
    private View field;
    private boolean emitting;
    private int emitX, emitY, particlesPerSecond;
    private long lastEmit;
    private double owed;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.image = BitmapFactory.decodeResource(activity.getResources(), drawableRedId);
        this.timeToLive = timeToLive;
    }

    /** Speed in pixels per millisecond, in a random direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        minSpeed = speedMin;
        maxSpeed = speedMax;
        speedByComponents = false;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        minSpeedX = speedMinX;
        maxSpeedX = speedMaxX;
        minSpeedY = speedMinY;
        maxSpeedY = speedMaxY;
        speedByComponents = true;
        return this;
    }

    /** Acceleration in pixels per square millisecond, at the angle in degrees (0 is to the right). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Releases numParticles at once from the emitter's centre (its corner before it is laid out). */
    public void oneShot(View emitter, int numParticles) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        float centreX = location[0] + emitter.getWidth() / 2f;
        float centreY = location[1] + emitter.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < numParticles; i++) {
            add(centreX, centreY, now);
        }
        run();
    }

    /** Keeps releasing particlesPerSecond particles at the point, in window pixels, until stopEmitting. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        emitX = emitterX;
        emitY = emitterY;
        this.particlesPerSecond = particlesPerSecond;
        lastEmit = SystemClock.uptimeMillis();
        emitting = true;
        run();
    }

    public void stopEmitting() {
        emitting = false;
    }

    private float pick(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void add(float x, float y, long now) {
        if (particles.size() >= maxParticles) {
            return;
        }
        float speedX, speedY;
        if (speedByComponents) {
            speedX = pick(minSpeedX, maxSpeedX);
            speedY = pick(minSpeedY, maxSpeedY);
        } else {
            float speed = pick(minSpeed, maxSpeed);
            double angle = random.nextDouble() * 2 * Math.PI;
            speedX = (float) (speed * Math.cos(angle));
            speedY = (float) (speed * Math.sin(angle));
        }
        particles.add(new Particle(x, y, speedX, speedY, now));
    }

    private void run() {
        if (field == null) {
            // In this stub the drawing view covers the whole decor view, while the library's
            // Activity constructor attaches its drawing view to the content view,
            // android.R.id.content.
            field = new ParticleField(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(field,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (emitting) {
                owed += particlesPerSecond * (now - lastEmit) / 1000.0;
                lastEmit = now;
                for (; owed >= 1; owed--) {
                    add(emitX, emitY, now);
                }
            }
            for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
                Particle particle = it.next();
                long age = now - particle.bornAt;
                if (age > timeToLive) {
                    it.remove();
                    continue;
                }
                particle.x = particle.startX + particle.speedX * age + accelerationX * age * age / 2;
                particle.y = particle.startY + particle.speedY * age + accelerationY * age * age / 2;
                for (ParticleModifier modifier : modifiers) {
                    modifier.apply(particle, age);
                }
            }
            field.invalidate();
            if (emitting || !particles.isEmpty()) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else {
                ((ViewGroup) field.getParent()).removeView(field);
                field = null;
            }
        }
    };

    private class ParticleField extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : particles) {
                paint.setAlpha(particle.alpha);
                canvas.save();
                canvas.translate(particle.x, particle.y);
                canvas.scale(particle.scale, particle.scale);
                canvas.drawBitmap(image, -image.getWidth() / 2f, -image.getHeight() / 2f, paint);
                canvas.restore();
            }
        }
    }
}
