// Stand-in for the ads SDK, written for this project: nothing is ever served.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
