// Stand-in for the session-recording SDK's React Native package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.appsee.reactnative;

import com.facebook.react.shell.MainReactPackage;

public class AppseeReactPackage extends MainReactPackage {
}
