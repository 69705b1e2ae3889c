// Stand-in for the Adjust purchase SDK's OnADJPVerificationFinished: told the outcome of a verification.
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {
    void onVerificationFinished(ADJPVerificationInfo info);
}
