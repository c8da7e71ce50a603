package com.talreren.dce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * <p>{@link CustomizedBtnView} is the torch button of {@link DCECameraView}.</p>
 */
public class CustomizedBtnView extends Button {

    public CustomizedBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
