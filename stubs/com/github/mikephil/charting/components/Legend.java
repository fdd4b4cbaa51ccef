// Stand-in for MPAndroidChart: the legend row under a chart (a colour form and label per entry).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {NONE, SQUARE}

    public LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
