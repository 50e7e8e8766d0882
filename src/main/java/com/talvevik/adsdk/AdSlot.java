/*
 * Describes one ad request slot: an id, ad type, size, count, duration bounds, video type and bid
 * price. Callers fill an AdSlot.Builder, whose build copies each value into a new AdSlot and wraps
 * width and height in an AdSize; toJson then turns the slot into the request JSON.
 */
package com.talvevik.adsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSlot implements SlotType {

    public int adCount;
    public int adType;
    public int bidPrice;
    public XCAdLoadType loadType;
    public int maxDuration;
    public int minDuration;
    public AdSize slotSize;
    public String slotId;
    public int videoType;

    public static class Builder {
        public int adCount;
        public int adType;
        public int bidPrice;
        public XCAdLoadType loadType;
        public int maxDuration;
        public int minDuration;
        public String slotId;
        public int videoType;
        public int height;
        public int width;

        /**
         * Only adType, width, height and loadType get explicit starting values; the other int
         * fields begin at Java's default 0.
         */
        public Builder() {
            this.adType = 0;
            this.width = -1;
            this.height = -1;
            this.loadType = XCAdLoadType.UNKNOWN;
        }

        /**
         * Every slot field is overwritten here, so the -1 duration defaults from the AdSlot
         * constructor never survive a build: an unset builder yields minDuration 0 and maxDuration
         * 0, and unset width and height give an AdSize of -1 by -1.
         */
        public AdSlot build() {
            AdSlot adSlot = new AdSlot();
            adSlot.slotId = this.slotId;
            adSlot.adType = this.adType;
            adSlot.loadType = this.loadType;
            adSlot.slotSize = new AdSize(this.width, this.height);
            adSlot.adCount = this.adCount;
            adSlot.minDuration = this.minDuration;
            adSlot.maxDuration = this.maxDuration;
            adSlot.videoType = this.videoType;
            adSlot.bidPrice = this.bidPrice;
            return adSlot;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }
    }

    /**
     * These defaults apply only to slots made directly with this constructor; a slot from
     * Builder.build has all of them replaced.
     */
    public AdSlot() {
        this.adCount = 0;
        this.minDuration = -1;
        this.maxDuration = -1;
        this.videoType = 0;
        this.bidPrice = 0;
    }

    /**
     * slotSizes is a one-element array holding the slot's AdSize JSON, for example
     * [{"width":-1,"height":-1}] for an unset builder; loadType is not written.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("slotId", this.slotId);
            json.put("adType", this.adType);
            JSONArray size = new JSONArray();
            size.put(this.slotSize.toJson());
            json.put("slotSizes", size);
            json.put("adCount", this.adCount);
            json.put("minDuration", this.minDuration);
            json.put("maxDuration", this.maxDuration);
            json.put("videoType", this.videoType);
            json.put("bidPrice", this.bidPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "";
    }
}
