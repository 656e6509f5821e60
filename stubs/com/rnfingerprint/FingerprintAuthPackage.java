// Stand-in for the fingerprint-auth package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.rnfingerprint;

import com.facebook.react.shell.MainReactPackage;

public class FingerprintAuthPackage extends MainReactPackage {
}
