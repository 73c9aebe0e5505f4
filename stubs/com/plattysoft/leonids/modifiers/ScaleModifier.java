// Stand-in for Leonids (com.plattysoft.leonids, not served here): scale goes from initialValue to
// finalValue between startMillis and endMillis of a particle's life.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class ScaleModifier implements ParticleModifier {
    private final float initialValue, finalValue;
    private final long startMillis, endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(Particle particle, long milliseconds) {
        particle.scale = Particle.between(initialValue, finalValue, startMillis, endMillis, milliseconds);
    }
}
