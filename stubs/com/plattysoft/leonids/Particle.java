// Stand-in for Leonids (com.plattysoft.leonids, not served here): one particle, moved by its speed
// and acceleration, its alpha and scale set by the system's modifiers.
package com.plattysoft.leonids;

public class Particle {
    public int alpha = 255;
    public float scale = 1;
    final float startX, startY, speedX, speedY;
    final long bornAt;
    float x, y;

    Particle(float startX, float startY, float speedX, float speedY, long bornAt) {
        this.startX = startX;
        this.startY = startY;
        this.speedX = speedX;
        this.speedY = speedY;
        this.bornAt = bornAt;
        x = startX;
        y = startY;
    }
}
