// Stand-in for the AppLovin MAX SDK's configuration (ad service): handed to the initialisation callback; the code
// reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
