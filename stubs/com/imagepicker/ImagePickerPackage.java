// Stand-in for the image-picker package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.imagepicker;

import com.facebook.react.shell.MainReactPackage;

public class ImagePickerPackage extends MainReactPackage {
}
