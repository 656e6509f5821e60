/*
 * React view manager that exposes a native view to JavaScript as SbtAndroidPayButton.
 */
package org.cydera.sbt.androidpay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.garveren.R;

public class SbtAndroidPayManager extends SimpleViewManager<View> {

    public static final String REACT_CLASS = "SbtAndroidPayButton";

    public SbtAndroidPayManager() {
        super();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public View createViewInstance(ThemedReactContext context) {
        Log.d("AndroidPay", "createViewInstance " + REACT_CLASS);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root and attachToRoot false returns the bare layout, so the React
        // view hierarchy controls its size and position.
        return inflater.inflate(R.layout.button, null, false);
    }
}
