// Stand-in for the linear-gradient view package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.BV.LinearGradient;

import com.facebook.react.shell.MainReactPackage;

public class LinearGradientPackage extends MainReactPackage {
}
