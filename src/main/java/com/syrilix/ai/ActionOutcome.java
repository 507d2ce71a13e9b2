/*
 * Carries the result of an AI action: a JSON response plus an optional chip, a leaves flag, a
 * lookup and a permission string.
 */
package com.syrilix.ai;

import org.json.JSONObject;

public final class ActionOutcome {
    public final AiChip chip;
    public final boolean leaves;
    public final CometAiApi.LookUp lookUp;
    public final String permission;
    public final JSONObject response;

    public ActionOutcome(JSONObject response, AiChip chip, boolean leaves, CometAiApi.LookUp lookUp, String permission, int defaultsMask) {
        // Each set bit in defaultsMask replaces the matching argument with its default: 2 sets
        // chip to null, 4 sets leaves to false, 8 sets lookUp to null and 16 sets permission to
        // null. For example, mask 6 clears chip and leaves but keeps lookUp and permission. No bit
        // touches response, so it is always stored.
        chip = (defaultsMask & 2) != 0 ? null : chip;
        leaves = (defaultsMask & 4) != 0 ? false : leaves;
        lookUp = (defaultsMask & 8) != 0 ? null : lookUp;
        permission = (defaultsMask & 16) != 0 ? null : permission;
        this.response = response;
        this.chip = chip;
        this.leaves = leaves;
        this.lookUp = lookUp;
        this.permission = permission;
    }

    public final JSONObject getResponse() {
        return this.response;
    }
}
