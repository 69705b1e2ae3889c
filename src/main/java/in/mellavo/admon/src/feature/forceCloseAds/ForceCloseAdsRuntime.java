/*
 * Parses a "##"-separated runtime string into interstitial and rewarded video force-close
 * settings. Each section is split on ":" into at least 12 fields whose lists use "_" as a
 * separator. The first section whose id list contains the provider's current interstitial or video
 * variant supplies that format's settings and records its index. ForceCloseAds reads the results
 * through the getters.
 */
package in.mellavo.admon.src.feature.forceCloseAds;

import android.util.Log;

import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.admon.src.supplemental.MediationUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ForceCloseAdsRuntime {
    /**
     * -1 means no section matched the current interstitial variant; otherwise this holds the index
     * of the section that did.
     */
    private int interstitialRuntimeId = -1;
    private boolean itSwitch = false;
    private List<Integer> itForceCloseTime;
    private String itEnabledNetworks;
    private String itPayerFlag;
    private List<Integer> itCohortBucket;
    private boolean forceCloseRvInIt = false;

    /**
     * -1 means no section matched the current video variant; otherwise this holds the index of the
     * section that did.
     */
    private int videoRuntimeId = -1;
    private boolean rvSwitch = false;
    private List<Integer> rvForceCloseTime;
    private String rvEnabledNetworks;
    private String rvPayerFlag;
    private List<Integer> rvCohortBucket;

    public int getInterstitialRuntimeVariant(){
        return interstitialRuntimeId;
    }

    public boolean getItSwitch(){
        return itSwitch;
    }

    public List<Integer> getItForceCloseTime(){
        return itForceCloseTime;
    }

    public String getItEnabledNetworks(){
        return itEnabledNetworks;
    }

    public String getItPayerFlag(){
        return itPayerFlag;
    }

    public List<Integer> getItCohortBucket(){
        return itCohortBucket;
    }

    public int getVideoRuntimeVariant(){
        return videoRuntimeId;
    }

    public boolean getRvSwitch(){
        return rvSwitch;
    }

    public List<Integer> getRvForceCloseTime(){
        return rvForceCloseTime;
    }

    public String getRvEnabledNetworks(){
        return rvEnabledNetworks;
    }

    public String getRvPayerFlag(){
        return rvPayerFlag;
    }

    public List<Integer> getRvCohortBucket(){
        return rvCohortBucket;
    }

    public Boolean getForceCloseRvInIt(){
        return forceCloseRvInIt;
    }
    public void loadRuntimes(String data){
        if(!MediationUtil.isStringValid(data)) return;
        try {
            String[] runtimes =  data.split("##");
            // At least two sections are required; "a##" splits to a single element because split
            // drops trailing empty strings.
            if(runtimes.length < 2) return;
            for(int i=0; i<runtimes.length; i++){
                if(!MediationUtil.isStringValid(runtimes[i])){
                    continue;
                }
                // Because split drops trailing empty fields, a section ending in empty fields can
                // fall under 12 and be skipped.
                String[] fields = runtimes[i].split(":");
                if(fields.length < 12){
                    continue;
                }
                // A non-numeric id throws NumberFormatException, which the catch handles by ending
                // parsing and keeping the settings already set.
                List<Integer> interstitialRuntimeIds = Arrays.stream(fields[0].split("_")).map(Integer::parseInt).collect(Collectors.toList());
                List<Integer> videoRuntimeIds = Arrays.stream(fields[1].split("_")).map(Integer::parseInt).collect(Collectors.toList());
                int im_v = MediationInstanceHandler.mediationProvider.getInterstitialVariant();
                int rv_v = MediationInstanceHandler.mediationProvider.getVideoVariant();
                // Only the first matching section is used. For example, if fields[0] is "1_2" and
                // the interstitial variant is 2, this section matches and interstitialRuntimeId
                // becomes its index.
                if(interstitialRuntimeId == -1 && interstitialRuntimeIds.contains(im_v)){
                    // fields[2] holds both switches as "it_rv", such as "1_0"; the first part
                    // enables interstitials and the second enables rewarded video.
                    String[] itRvSwitch = fields[2].split("_");
                    itSwitch = itRvSwitch[0].equals("1");

                    String[] itForceCloseTime = fields[3].split("_");
                    this.itForceCloseTime = Arrays.stream(itForceCloseTime).map(Integer::parseInt).collect(Collectors.toList());

                    // The networks string is lowercased so the "all" check works on any case;
                    // fields 3 through 7 belong to interstitials.
                    itEnabledNetworks = fields[4].toLowerCase();
                    itPayerFlag = fields[5];

                    String[] itCohortBucket = fields[6].split("_");
                    this.itCohortBucket = Arrays.stream(itCohortBucket).map(Integer::parseInt).collect(Collectors.toList());

                    forceCloseRvInIt = fields[7].equals("1");

                    interstitialRuntimeId = i;
                }

                if(videoRuntimeId == -1 && videoRuntimeIds.contains(rv_v)){
                    String[] itRvSwitch = fields[2].split("_");
                    // The video half of fields[2] needs at least two parts, or indexing throws and
                    // the catch ends parsing. Fields 8 through 11 belong to rewarded video.
                    rvSwitch = itRvSwitch[1].equals("1");

                    String[] rvForceCloseTime = fields[8].split("_");
                    this.rvForceCloseTime = Arrays.stream(rvForceCloseTime).map(Integer::parseInt).collect(Collectors.toList());

                    rvEnabledNetworks = fields[9].toLowerCase();
                    rvPayerFlag = fields[10];

                    String[] rvCohortBucket = fields[11].split("_");
                    this.rvCohortBucket = Arrays.stream(rvCohortBucket).map(Integer::parseInt).collect(Collectors.toList());

                    videoRuntimeId = i;
                }

                // Once both formats have matched, later sections cannot change anything, so the
                // loop stops.
                if(interstitialRuntimeId != -1 && videoRuntimeId != -1){
                    break;
                }
            }

            Log.d("DTC2", "mediation log: ForceClose: itSwitch: " + itSwitch);
            Log.d("DTC2", "mediation log: ForceClose: itForceCloseTime: " + itForceCloseTime);
            Log.d("DTC2", "mediation log: ForceClose: itEnabledNetworks: " + itEnabledNetworks);
            Log.d("DTC2", "mediation log: ForceClose: itPayerFlag: " + itPayerFlag);
            Log.d("DTC2", "mediation log: ForceClose: itCohortBucket: " + itCohortBucket);
            Log.d("DTC2", "mediation log: ForceClose: forceCloseRvInIt = " + forceCloseRvInIt);

            Log.d("DTC2", "mediation log: ForceClose: rvSwitch: " + rvSwitch);
            Log.d("DTC2", "mediation log: ForceClose: rvForceCloseTime: " + rvForceCloseTime);
            Log.d("DTC2", "mediation log: ForceClose: rvEnabledNetworks: " + rvEnabledNetworks);
            Log.d("DTC2", "mediation log: ForceClose: rvPayerFlag: " + rvPayerFlag);
            Log.d("DTC2", "mediation log: ForceClose: rvCohortBucket: " + rvCohortBucket);
        }catch(Exception e){
            Log.e("DTC2", "mediation log: ForceClose: error while parsing runtime of forceCloseAds " + e.getMessage());
        }
    }
}
