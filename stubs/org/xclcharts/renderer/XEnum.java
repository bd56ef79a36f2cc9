// Stand-in for the XCL-Charts library: option names used by the funnel chart.
package org.xclcharts.renderer;

public final class XEnum {

    private XEnum() {
    }

    /** ASC: values grow from the top band to the bottom band. */
    public enum SortType {
        ASC
    }

    /** LEFT: band labels start at the left edge of their band. */
    public enum HorizontalAlign {
        LEFT
    }
}
