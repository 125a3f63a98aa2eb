// Stands in for the Trustlook SDK's scan-result type, which is not served. Main_Scan_Result only
// reads a list of it from an extra, so it is an empty Serializable element type.
package com.trustlook.sdk.b;

import java.io.Serializable;

public class b_2 implements Serializable {
}
