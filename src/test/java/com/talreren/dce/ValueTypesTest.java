/*
 * Checks the int mappings of two value types: EnumCameraPosition.fromValue and how
 * RegionDefinition prints its byPercentage flag.
 */
package com.talreren.dce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ValueTypesTest {

    @Test
    public void cameraPositionFromValue() {
        assertEquals(EnumCameraPosition.CP_BACK, EnumCameraPosition.fromValue(0));
        assertEquals(EnumCameraPosition.CP_FRONT, EnumCameraPosition.fromValue(1));
        // Values other than 0 and 1, even negative ones, give null instead of throwing.
        assertNull(EnumCameraPosition.fromValue(2));
        assertNull(EnumCameraPosition.fromValue(-1));
    }

    @Test
    public void regionToStringIsByPercentageOnlyForOne() {
        assertEquals("[left:10 top:20 right:30 bottom:40 byPercentage:true]",
                new RegionDefinition(10, 20, 30, 40, 1).toString());
        // Any value other than 1, here 2, prints byPercentage as false.
        assertEquals("[left:10 top:20 right:30 bottom:40 byPercentage:false]",
                new RegionDefinition(10, 20, 30, 40, 2).toString());
    }
}
