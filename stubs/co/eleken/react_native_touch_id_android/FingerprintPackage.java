// Stand-in for the touch-id package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package co.eleken.react_native_touch_id_android;

import com.facebook.react.shell.MainReactPackage;

public class FingerprintPackage extends MainReactPackage {
}
