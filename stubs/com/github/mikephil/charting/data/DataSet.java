// Stand-in for MPAndroidChart: a labelled list of entries with its colours and value text style.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    public final List<E> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>();
    public boolean drawValues = true;
    public float valueTextSize = 10;
    public int valueTextColor = 0xFF000000;

    public DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }
}
