// Stand-in for Leonids (com.plattysoft.leonids, not served here): a change applied to a particle
// as it ages.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public interface ParticleModifier {
    void apply(Particle particle, long milliseconds);
}
