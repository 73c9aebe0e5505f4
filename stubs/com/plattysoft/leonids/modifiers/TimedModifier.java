// Stand-in for Leonids (com.plattysoft.leonids, not served here): a value that goes from one end
// to the other between two times of a particle's life.
package com.plattysoft.leonids.modifiers;

abstract class TimedModifier implements ParticleModifier {
    private final float initialValue, finalValue;
    private final long startMillis, endMillis;

    TimedModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /** The value at the particle's age, held at the initial value before the start and the final one after the end. */
    float valueAt(long milliseconds) {
        if (milliseconds <= startMillis) {
            return initialValue;
        }
        if (milliseconds >= endMillis) {
            return finalValue;
        }
        return initialValue + (finalValue - initialValue) * (milliseconds - startMillis) / (endMillis - startMillis);
    }
}
