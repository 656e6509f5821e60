/*
 * Exposes the SBRSignature pair to React Native: SBRSignatureModule as the only native module,
 * bound to the given context, and SBRSignatureManager as the only view manager. Both are new
 * instances on every call.
 */
package org.cydera.sbtconnect;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import org.cydera.sbtconnect.SBRSignature.SBRSignatureManager;
import org.cydera.sbtconnect.SBRSignature.SBRSignatureModule;

public class SbtConnectPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new SBRSignatureModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new SBRSignatureManager());
    }
}
