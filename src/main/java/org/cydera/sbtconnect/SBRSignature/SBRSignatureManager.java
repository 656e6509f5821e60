/*
 * Creates the native view for the React component "SBRSignature" and hands each new view to
 * SBRSignatureModule.
 */
package org.cydera.sbtconnect.SBRSignature;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.ref.WeakReference;

public class SBRSignatureManager extends SimpleViewManager<SBRSignatureView> {

    public static final String REACT_CLASS = "SBRSignature";

    @Override
    public SBRSignatureView createViewInstance(ThemedReactContext context) {
        SBRSignatureView view = new SBRSignatureView(context);
        // Only the latest created view stays reachable from the module, and the weak reference
        // does not keep it alive.
        SBRSignatureModule.sSignatureView = new WeakReference<>(view);
        return view;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
