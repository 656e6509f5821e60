// Stand-in for the PDF view package, a React Native community package: its JavaScript side
// is not here, so it gives the bridge no modules or views.
package com.keyee.pdfview;

import com.facebook.react.shell.MainReactPackage;

public class PDFView extends MainReactPackage {
}
