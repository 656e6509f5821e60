/*
 * Chooses the dual-SIM manager for the device by probing each reflective implementation in a fixed
 * priority order. It keeps the first one that both reports itself available and constructs without
 * failing. The default manager is the last resort and is returned without a check. isDualsim runs
 * this search and compares the result's type with None, so each call repeats the whole probe,
 * including reflection and construction.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.content.Context;

public class TelephonyWrapper {

    /**
     * One constant per manager kind; each manager reports its own through getDualSimType, and
     * isDualsim treats any value other than None as dual-SIM.
     */
    public static enum DualSimType{
        Gemini, DsSamsung, DsDsMultiSim, DsDsPlugin, MSim, MSim2, MSimHybrid, Htc, DualSim, Mediateck, MultiSim, Lollipop, LollipopSamsung, None
    }

    /**
     * The manager found here is used only for its type and then dropped.
     */
    public static boolean isDualsim(Context context){
        ITelephonySmsManager telephonySmsManager = findTelephonySmsManager(context);
        return telephonySmsManager.getDualSimType() != TelephonyWrapper.DualSimType.None;
    }

    /**
     * Order matters: a device that passes several probes gets the earliest one, so a device
     * passing both the MultiSim check and the later vendor check gets the MultiSim manager. Each
     * initializeManager calls isAvailable again, so every accepted probe runs its reflection
     * twice.
     */
    private static ITelephonySmsManager findTelephonySmsManager(Context context){
        if(GeminiTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = GeminiTelephonySmsManager.initializeManager(context);
            // Null means construction failed and was logged; the search continues with the next
            // kind.
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(LollipopSamsungTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = LollipopSamsungTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(LollipopTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = LollipopTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(MultiSimTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = MultiSimTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(MediatekTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = MediatekTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(DsDsMultiSimTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = DsDsMultiSimTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(DsDsPluginTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = DsDsPluginTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(DsTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = DsTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(HtcTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = HtcTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(MSimTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = MSimTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(MSimHybridTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = MSimHybridTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(MSim2TelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = MSim2TelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(DualSimTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = DualSimTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        if(AsusTelephonySmsManager.isAvailable(context)){
            ITelephonySmsManager telephonySmsManager = AsusTelephonySmsManager.initializeManager(context);
            if(telephonySmsManager!=null)
                return telephonySmsManager;
        }

        // Reached only when every earlier probe is unavailable or yields null.
        return DefaultTelephonySmsManager.initializeManager(context);
    }

}
