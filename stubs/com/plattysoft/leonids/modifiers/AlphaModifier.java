// Stand-in for Leonids (com.plattysoft.leonids, not served here): alpha goes from initialValue to
// finalValue between startMillis and endMillis of a particle's life.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class AlphaModifier implements ParticleModifier {
    private final int initialValue, finalValue;
    private final long startMillis, endMillis;

    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(Particle particle, long milliseconds) {
        particle.alpha = Math.round(Particle.between(initialValue, finalValue, startMillis, endMillis, milliseconds));
    }
}
