/*
 * Pairs a value with a parentId and gives the pair value-based equality and hashing, so two
 * separately built instances with the same contents compare equal.
 */
package com.almelix.fengbase.view;

public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        boolean result = this == o;

        // Equal only when the parentIds match and the values are either both null or equal by
        // value.equals.
        if (!result && o instanceof ViewInjectInfo) {
            ViewInjectInfo vi = (ViewInjectInfo) o;
            result = this.parentId == vi.parentId;
            if (result) {
                if (this.value == null) {
                    result = vi.value == null;
                } else {
                    result = this.value.equals(vi.value);
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Example: value "a" (hash 97) with parentId 5 gives 97*31+5 = 3012. A null value hashes
        // as 0, so the result is just the parentId.
        int result = value == null ? 0 : value.hashCode();
        return result * 31 + parentId;
    }
}
