/*
 * Stand-in for the Baidu map SDK's MyLocationData: the user's location as the map shows it.
 */
package com.baidu.mapapi.map;

/**
 * Fields are package-private in this stub, whereas the SDK exposes latitude, longitude, direction
 * and accuracy as public fields.
 */
public class MyLocationData {
    final double latitude;
    final double longitude;
    final float direction;
    final float accuracy;

    private MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        direction = b.direction;
        accuracy = b.accuracy;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float direction;
        private float accuracy;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        /** Radius in metres. */
        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
