// Stand-in for Leonids (com.plattysoft.leonids, not served here): alpha goes from initialValue to
// finalValue between startMillis and endMillis of a particle's life.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class AlphaModifier extends TimedModifier {
    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        super(initialValue, finalValue, startMillis, endMillis);
    }

    @Override
    public void apply(Particle particle, long milliseconds) {
        particle.alpha = Math.round(valueAt(milliseconds));
    }
}
