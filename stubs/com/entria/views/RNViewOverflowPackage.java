// Stand-in for the view-overflow package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.entria.views;

import com.facebook.react.shell.MainReactPackage;

public class RNViewOverflowPackage extends MainReactPackage {
}
