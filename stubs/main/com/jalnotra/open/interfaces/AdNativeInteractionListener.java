// Stand-in for com.jalnotra.open.interfaces.AdNativeInteractionListener of the hot-loaded ad jar
// (assets/ad_adview.jar, not in the repository); only its type is used.
package com.jalnotra.open.interfaces;

public interface AdNativeInteractionListener {
}
