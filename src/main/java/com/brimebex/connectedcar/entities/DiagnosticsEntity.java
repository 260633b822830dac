/*
 * Converts raw diagnostic readings to and from percentages of a range that each subclass defines
 * through getMin and getMax. loadJson is final: it skips null input and hands the JSON object to
 * the subclass's loadEntity, so parsing lives in that one hook.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.components.DiagnosticsItem;
import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * Base for range-based diagnostics. Subclasses supply the range through getMin and getMax and
 * parse in loadEntity.
 */
public abstract class DiagnosticsEntity extends BaseEntity implements DiagnosticsItem.DiagnosticsData {

    @Override
    public final void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;
        loadEntity(element.getAsJsonObject());
    }

    /**
     * Called by loadJson only after the null check, with the element already converted to an
     * object.
     */
    protected abstract void loadEntity(JsonObject jPayload);

    @Override
    public abstract String getType();

    @Override
    public abstract int getLevel();

    @Override
    public abstract int getLevelPercentage();

    @Override
    public abstract String getUnit();

    @Override
    public abstract String getFuelUnit();

    @Override
    public abstract boolean isCritical(float value);

    @Override
    public abstract boolean isInWarningZone(float value);

    public abstract int getMin();

    public abstract int getMax();

    @Override
    public float getPercentage(double value) {
        int minValue = this.getMin();
        int maxValue = this.getMax();
        if (value <= minValue) {
            return 0.0F;
        }
        if (value >= maxValue) {
            return 100.0F;
        }
        // Values strictly inside the range scale linearly: min 0, max 200 and value 50 give 50 /
        // 200 * 100 = 25. When max equals min, every value returns earlier, so this division is
        // never reached.
        return (float) (value - minValue) / (maxValue - minValue) * 100.0F;
    }

    /**
     * Integer arithmetic truncates: min 10, max 50 and 33 percent give 10 + 1320 / 100 = 23.
     */
    protected int getValueFromPercentage(int percentage) {
        int minValue = this.getMin();
        int maxValue = this.getMax();
        if (percentage <= 0) {
            return minValue;
        }
        if (percentage >= 100) {
            return maxValue;
        }
        return minValue + ((maxValue - minValue) * percentage / 100);
    }
}
