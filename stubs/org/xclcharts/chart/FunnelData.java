// Stand-in for the XCL-Charts library: one band of a funnel chart, its label, value and colour.
package org.xclcharts.chart;

public class FunnelData {

    final String label;
    final double value;
    final int color;

    public FunnelData(String label, double value, int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }
}
