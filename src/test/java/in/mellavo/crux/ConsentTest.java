/*
 * Drives the consent flow through ComplianceBridge, with Usercentrics.setNextInteraction choosing
 * the answer the next consent layer gives. It checks what reaches the scripts and the ad layer.
 * setUp launches AppActivity, marks script init complete, and initialises the bridge for crossword
 * and user-1, then the consent manager, idling the looper so their callbacks have run. sent idles
 * the looper, drains the bridge and keeps only calls starting with the prefix; an empty prefix
 * keeps all of them, and calls filtered out are lost.
 */
package in.mellavo.crux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.usercentrics.sdk.Usercentrics;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.consent.UserInteraction;
import in.mellavo.AdsGameSpecific;
import in.mellavo.Util;
import in.mellavo.crux.compliance.ComplianceBridge;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Before
    public void setUp() {
        Start.launch();
        Util.setInitJSComplete();
        ComplianceBridge.initialise("crossword", "user-1");
        ComplianceBridge.initialiseCMP();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sent(String prefix) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = Cocos2dxJavascriptJavaBridge.drain();
        StringBuilder found = new StringBuilder();
        for (String s : all) if (s.startsWith(prefix)) found.append(s).append('\n');
        return found.toString();
    }

    /**
     * Accepting all must reach the scripts as onUserResponse with ACCEPT_ALL and the TC string
     * crossword.A.111, and set consent status 1.
     */
    @Test
    public void consentAnswerReachesTheScriptsAndTheAdLayer() {
        Usercentrics.setNextInteraction(UserInteraction.ACCEPT_ALL);
        ComplianceBridge.showCMPFirstLayer();
        String calls = sent("");
        assertTrue(calls, calls.contains("complianceHandlerObj.onUserResponse") && calls.contains("\"userInteraction\":\"ACCEPT_ALL\""));
        assertTrue(calls, calls.contains("\"tcString\":\"crossword.A.111\""));
        assertTrue(calls, calls.contains("psPrivacyObj.setCurrentConsentStatus('1')"));

        // After that answer, showCMPIfNeeded must report status true with the same TC string
        // through onApplyConsents, and getTCStringInCallback hands the string back through
        // onTCString.
        ComplianceBridge.showCMPIfNeeded();
        String applied = sent("complianceHandlerObj.onApplyConsents");
        assertTrue(applied, applied.contains("\"status\":true") && applied.contains("\"tcString\":\"crossword.A.111\""));
        ComplianceBridge.getTCStringInCallback();
        assertTrue(sent("complianceHandlerObj.onTCString").contains("\"tcString\":\"crossword.A.111\""));
    }

    /**
     * Denying all sets consent status 0, never 1. A second initialiseCMP must then report that no
     * consent needs collecting, and AdsGameSpecific must not treat the user as a CMP variant user.
     */
    @Test
    public void refusedConsentIsNotGrantedToTheAdLayer() {
        Usercentrics.setNextInteraction(UserInteraction.DENY_ALL);
        ComplianceBridge.showCMPFirstLayer();
        String calls = sent("");
        assertTrue(calls, calls.contains("\"userInteraction\":\"DENY_ALL\""));
        assertTrue(calls, calls.contains("psPrivacyObj.setCurrentConsentStatus('0')"));
        assertFalse(calls, calls.contains("setCurrentConsentStatus('1')"));

        ComplianceBridge.initialiseCMP();
        String init = sent("complianceHandlerObj.onInitialiseComplete");
        assertTrue(init, init.contains("\"shouldCollectConsent\":false"));
        assertEquals(false, AdsGameSpecific.isCMPVariantUser());
    }
}
