package com.talreren.dce.example;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;

import com.talreren.dce.CameraEnhancerException;
import com.talreren.dce.DCECameraView;

/**
 * An app's screen that shows the camera view with a viewfinder, the torch button and the overlay colours.
 */
public class ExampleActivity extends Activity {

    DCECameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraView = new DCECameraView(this);
        setContentView(cameraView);
        try {
            cameraView.setViewfinder(0.1f, 0.25f, 0.9f, 0.6f);
        } catch (CameraEnhancerException e) {
            throw new IllegalStateException(e);
        }
        cameraView.setTorchButton(new Point(20, 20));
        cameraView.setOverlayColour(Color.RED, 0x400000FF);
        cameraView.setOverlayVisible(true);
    }
}
