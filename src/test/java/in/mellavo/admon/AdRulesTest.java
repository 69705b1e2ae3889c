/*
 * Robolectric tests of the rules the ad flow rests on, using AdsJobsTest's launch, looper advance,
 * script drain and Dart router helpers. Each test launches with mediation set up, sets prices or
 * failures on the MaxStandIn fake, calls Mediation's static entry points and checks what reached
 * the scripts.
 */
package in.mellavo.admon;

import static in.mellavo.admon.AdsJobsTest.advance;
import static in.mellavo.admon.AdsJobsTest.dart;
import static in.mellavo.admon.AdsJobsTest.js;
import static in.mellavo.admon.AdsJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxStandIn;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.admonNetwork.max.featureController.SelectiveInit;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.supplemental.MediationUtil;

import org.cocos2dx.javascript.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules the ad jobs rest on: CPM ordering, the interstitial cooldown, failed loads and shows. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void rewardedPlacementsAreOrderedByCpmWhenCachingIsOn() throws Exception {
        Start start = launch();
        // The reported CPM is the price divided by 1000, so 1.0 shows as 0.001 and 4.0 as 0.004
        // below.
        MaxStandIn.setCpm("c420849abb56c9e5", 1.0);
        MaxStandIn.setCpm("4dc6fd12ecf0f26c", 4.0);
        for (String name : new String[] {"VIDEO_1", "VIDEO_2"}) { // each reloads at its new price after a show
            Mediation.showAnyRVPlacementAvailableNative(name, "level", "3");
            advance(15);
        }
        js();
        try {
            // With caching off, the lookup answers 0.001, VIDEO_1's price, though VIDEO_2 is
            // priced higher.
            assertEquals("0.001", Mediation.getAnyRVPlacementAvailableCpm("VIDEO_1:VIDEO_2"));
            // Turning rvCaching on through the Dart router makes the lookup choose the
            // highest-priced unit.
            dart(start, "mediation", "{\"a\":\"rvCaching\"}");
            assertEquals("0.004", Mediation.getAnyRVPlacementAvailableCpm("VIDEO_1:VIDEO_2"));
            assertTrue(Mediation.showAnyRVPlacementAvailableNative("VIDEO_1:VIDEO_2", "level", "3"));
            String sent = js();
            // The show goes to VIDEO_2's unit, the one priced 4.0.
            assertTrue(sent, sent.contains("max_ilrd:4dc6fd12ecf0f26c:VIDEO_2"));
        } finally {
            // Caching is a user setting on the shared Mediation object, so it is switched off
            // again for later tests.
            Mediation.mediation.setRvCachingEnabledForUser(false);
            advance(15);
        }
    }

    @Test
    public void interstitialImpressionsPerDauWaitForTheCooldownCount() throws Exception {
        Start start = launch();
        // With minTime 3, a count of 3 is not enough and a count of 4 is.
        dart(start, "mediation", "{\"a\":\"itImpsDauImprovement\",\"toShowImpression\":\"true\",\"toShowCurrentImpression\":\"true\",\"minTime\":\"3\"}");
        assertFalse(Mediation.shouldShowITImpsDauImprovement(3));
        assertTrue(Mediation.shouldShowITImpsDauImprovement(4));
    }

    @Test
    public void aUnitWithNoAdObjectDoesNotBlockLaterLoads() throws Exception {
        launch();
        // Checking and loading a unit that yields no ad object must still leave getBids(2) true
        // afterwards.
        MaxMediationInterstitials.maxITObj.checkAndLoad(new AdUnit(2, "EMPTY_IT", 1, "", "w2e", "max_rv_backfill", 2));
        js();
        assertTrue(MaxMediationInterstitials.maxITObj.getBids(2));
    }

    @Test
    public void selectiveInitKeepsItsAdUnitsWhenTheServerAnswerIsNotJson() throws Exception {
        launch();
        SelectiveInit selectiveInit = new SelectiveInit(Mediation.mediation, MaxMediationProvider.maxMediationProvider);
        selectiveInit.updateAdUnitsData("{\"BANNER\":\"b1\",\"INTERSTITIAL\":\"i1\"}");
        selectiveInit.updateAdUnitsData("<html>busy</html>");
        // An answer that is not JSON, such as an HTML page, is ignored, leaving the IDs from the
        // last valid answer in the order given.
        assertEquals(Arrays.asList("b1", "i1"), selectiveInit.getAdUnitIdsData());
    }

    @Test
    public void payerTriggerFlagsWithoutAnUnderscoreAreNotEligibleForNonPayers() {
        // For a non-payer (second argument 0), a flag with no underscore is ineligible and 0_1 is
        // eligible.
        assertFalse(MediationUtil.getPayerFlagEligibility("1", "0"));
        assertTrue(MediationUtil.getPayerFlagEligibility("0_1", "0"));
    }

    @Test
    public void failedLoadIsReportedAndFailedShowEndsInAPlaybackError() throws Exception {
        launch();
        // Only the next load fails, so the show uses the interstitial already loaded and the
        // reload after closing takes the failure.
        MaxStandIn.failNextLoads(1);
        assertTrue(Mediation.showAnyITPlacementAvailableNative("INTERSTITIAL", "level", "3"));
        advance(15); // closed: the reload fails
        assertTrue(js().contains("adsObj.updatePlacementLoadStatus('{\"success\":false,\"adUnitName\":\"INTERSTITIAL\"}')"));
        // Advanced and drained so the next check sees only the rewarded show's messages.
        advance(60);
        js();
        // The show call still returns true; the failure reaches the scripts as a PlaybackErr
        // close.
        MaxStandIn.failNextShows(1);
        assertTrue(Mediation.showAnyRVPlacementAvailableNative("VIDEO_1", "level", "3"));
        assertTrue(js().contains("adsObj.rewardedVideoClosed('PlaybackErr')"));
    }
}
