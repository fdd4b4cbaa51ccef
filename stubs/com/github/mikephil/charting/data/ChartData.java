// Stand-in for MPAndroidChart: the data sets a chart draws.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<S extends DataSet<?>> {
    private final List<S> dataSets;

    protected ChartData(List<S> dataSets) {
        this.dataSets = dataSets;
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public void setDrawValues(boolean draw) {
        for (S s : dataSets) s.setDrawValues(draw);
    }
}
