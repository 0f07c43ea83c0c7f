// Stand-in for the Beacon analytics SDK's settings (com.tencent.beacon): analytics send nothing here.
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public final String model;

    private BeaconConfig(Builder builder) {
        model = builder.model;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String model;

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
