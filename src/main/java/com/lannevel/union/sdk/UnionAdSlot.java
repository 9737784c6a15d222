package com.lannevel.union.sdk;

/**
 * The caller's ad slot: its id and the scene its draw ads are shown in.
 */
public class UnionAdSlot {
    private final String slotId;
    private final int scene;

    public UnionAdSlot(String slotId, int scene) {
        this.slotId = slotId;
        this.scene = scene;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getScene() {
        return scene;
    }
}
