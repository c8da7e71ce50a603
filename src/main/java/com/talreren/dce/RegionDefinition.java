package com.talreren.dce;

/**
 * <p>{@link RegionDefinition} defines a video region.</p>
 */
public class RegionDefinition {
    /**
     * <p>The start position of the region: from the left edge of the frame. Value is expressed as percentage of the width of the frame.</p>
     */
    public int regionLeft;
    /**
     * <p>The start position of the region: from the top edge of the frame. Value is expressed as percentage of the height of the frame.</p>
     */
    public int regionTop;
    /**
     * <p>The end position of the region: from the left edge of the frame. Value is expressed as percentage of the width of the frame.</p>
     */
    public int regionRight;
    /**
     * <p>The end position of the region: from the top edge of the frame. Value is expressed as percentage of the height of the frame.</p>
     */
    public int regionBottom;

    /**
     * <p>If the value of left, top, right and bottom properties are expressed as percentage of the frame's width.</p>
     */
    public int regionMeasuredByPercentage;

    /**
     * Initialize an instance of {@link RegionDefinition}
     */
    public RegionDefinition() {

    }

    /**
     * Constructor method to create an instance of {@link RegionDefinition}.
     * <p>Initialize an instance of {@link RegionDefinition} with left, top, right and bottom values.</p>
     * @param regionLeft The start position of the region: from the left edge of the frame. Value is expressed as percentage of the width of the frame.
     * @param regionTop The start position of the region: from the top edge of the frame. Value is expressed as percentage of the height of the frame.
     * @param regionRight The end position of the region: from the left edge of the frame. Value is expressed as percentage of the width of the frame.
     * @param regionBottom The end position of the region: from the top edge of the frame. Value is expressed as percentage of the height of the frame.
     * @param regionMeasuredByPercentage indicates if the value of left, top, right and bottom properties are expressed as percentage of the frame's width.
     */
    public RegionDefinition(int regionLeft, int regionTop, int regionRight, int regionBottom, int regionMeasuredByPercentage) {
        // Values are stored as given, with no range or ordering check. Code in this package
        // creates regions with regionMeasuredByPercentage 1 and values from 0 to 100.
        this.regionLeft = regionLeft;
        this.regionTop = regionTop;
        this.regionRight = regionRight;
        this.regionBottom = regionBottom;
        this.regionMeasuredByPercentage = regionMeasuredByPercentage;
    }

    /**
     * Return a string that specifies the information of this object.
     *
     * @return return the string.
     */
    @Override
    public String toString() {
        // byPercentage prints true only when the flag is exactly 1. Any other non-zero value
        // prints false.
        return "[left:" + regionLeft + " top:" + regionTop + " right:" + regionRight + " bottom:" + regionBottom + " byPercentage:" + (regionMeasuredByPercentage == 1) + "]";
    }
}
