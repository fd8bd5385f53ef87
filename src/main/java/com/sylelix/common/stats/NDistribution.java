package com.sylelix.common.stats;

import com.sylelix.common.collection.impl.NTableLong;

/**
 * Percentiles of a set of long values (used for structure statistics). compute() takes the values
 * and the percentiles to report (0 = minimum, 50 = median, 100 = maximum); addValue() adds values
 * and recompute() brings the percentiles up to date.
 */
public class NDistribution {

    private NTableLong values = new NTableLong();
    private double[] percentiles = new double[0];
    private long[] results = new long[0];

    public NDistribution() {
    }

    public void compute(NTableLong values, double[] percentiles) {
        this.values = new NTableLong(values);
        this.percentiles = percentiles.clone();
        recompute();
    }

    public void addValue(long value) {
        values.appendLong(value);
    }

    /**
     * Nearest-rank percentiles of the sorted values; all 0 when there are no values.
     */
    public void recompute() {
        results = new long[percentiles.length];
        if (values.isEmpty()) {
            return;
        }
        NTableLong sorted = values.getSorted();
        int count = sorted.size();
        for (int i = 0; i < percentiles.length; i++) {
            int rank = (int) Math.ceil(percentiles[i] / 100d * count) - 1;
            rank = Math.max(0, Math.min(count - 1, rank));
            results[i] = sorted.getLong(rank);
        }
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("count: ").append(values.size());
        for (int i = 0; i < percentiles.length; i++) {
            ret.append(String.format(", %s%%: %d", formatPercentile(percentiles[i]), results[i]));
        }
        return ret.toString();
    }

    private static String formatPercentile(double percentile) {
        if (percentile == Math.rint(percentile)) {
            return String.valueOf((long) percentile);
        }
        return String.valueOf(percentile);
    }
}
