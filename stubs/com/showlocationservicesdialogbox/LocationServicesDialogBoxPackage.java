// Stand-in for the location-services dialog package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.showlocationservicesdialogbox;

import com.facebook.react.shell.MainReactPackage;

public class LocationServicesDialogBoxPackage extends MainReactPackage {
}
