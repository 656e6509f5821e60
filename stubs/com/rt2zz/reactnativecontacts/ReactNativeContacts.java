// Stand-in for the contacts package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.rt2zz.reactnativecontacts;

import com.facebook.react.shell.MainReactPackage;

public class ReactNativeContacts extends MainReactPackage {
}
