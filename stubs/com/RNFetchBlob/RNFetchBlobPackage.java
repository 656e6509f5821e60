// Stand-in for the file-transfer package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.RNFetchBlob;

import com.facebook.react.shell.MainReactPackage;

public class RNFetchBlobPackage extends MainReactPackage {
}
