// Stand-in for the SolarEngine SDK (ad attribution), not served: it keeps what it is given and sends nothing.
package com.reyun.solar.engine;

public class SolarEngineConfig {

    public static class Builder {
        public SolarEngineConfig build() {
            return new SolarEngineConfig();
        }
    }
}
