/*
 * A plain mutable holder for four lists: two with unspecified element types and two of single-int
 * wrapper objects. Every getter returns the same list reference the setter stored, without copying
 * or checking it, so the caller and this object share one list. Each list stays null until its
 * setter runs.
 */
package xxin.symeDor.entity;

import java.util.List;

public class CareDataEntity {
    /**
     * The wildcard element type means a reader gets elements only as Object, and nothing but null
     * can be added through this reference.
     */
    private List<?> items_special;
    private List<?> items_recommend;
    /**
     * Each element wraps a single int rather than being a bare Integer.
     */
    private List<UsedCountDTO> used_count;
    private List<FansCountDTO> fans_count;

    public List<?> getItems_special() {
        return items_special;
    }

    public void setItems_special(List<?> items_special) {
        this.items_special = items_special;
    }

    public List<?> getItems_recommend() {
        return items_recommend;
    }

    public void setItems_recommend(List<?> items_recommend) {
        this.items_recommend = items_recommend;
    }

    public List<UsedCountDTO> getUsed_count() {
        return used_count;
    }

    public void setUsed_count(List<UsedCountDTO> used_count) {
        this.used_count = used_count;
    }

    public List<FansCountDTO> getFans_count() {
        return fans_count;
    }

    public void setFans_count(List<FansCountDTO> fans_count) {
        this.fans_count = fans_count;
    }

    public static class UsedCountDTO {
        /**
         * This is a primitive int, so it reads 0 until set, never null.
         */
        private int used_count;

        public int getUsed_count() {
            return used_count;
        }

        public void setUsed_count(int used_count) {
            this.used_count = used_count;
        }
    }

    public static class FansCountDTO {
        /**
         * Like UsedCountDTO, this holds one int that defaults to 0.
         */
        private int fans_count;

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }
    }
}
