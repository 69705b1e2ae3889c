// Stand-in for Amazon Publisher Services' ad slot (ad service): width, height and slot id; DTBVideo a video slot.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    String kind() {
        return "display";
    }

    @Override
    public String toString() {
        return kind() + " " + slotUUID + " " + width + "x" + height;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }

        @Override
        String kind() {
            return "video";
        }
    }
}
