/*
 * Holds twenty-one strings in public final fields that the constructor sets once and nothing
 * changes afterwards, so callers read the fields directly without getters.
 */
package com.syrilix.update;

public final class SheetTexts {
    public final String added;
    public final String allow;
    public final String cont;
    public final String failed;
    public final String downloading;
    public final String fixed;
    public final String installing;
    public final String kickerDone;
    public final String kickerNew;
    public final String keepOpen;
    public final String later;
    public final String noDetails;
    public final String official;
    public final String osTitle;
    public final String removed;
    public final String retry;
    public final String stepDownload;
    public final String stepInstall;
    public final String stepVerify;
    public final String updateNow;
    public final String verified;

    /**
     * Arguments run from kickerNew to stepInstall, an order that differs from the field
     * declarations. Every parameter is a String, so two swapped arguments still compile and
     * quietly put the wrong text in a field; callers must follow this parameter list exactly. No
     * argument is checked, so a null is stored as null.
     */
    public SheetTexts(String kickerNew, String kickerDone, String added, String fixed,
                      String removed, String noDetails, String updateNow, String later,
                      String allow, String retry, String downloading, String installing,
                      String keepOpen, String failed, String verified, String cont,
                      String official, String osTitle, String stepDownload, String stepVerify,
                      String stepInstall) {
        this.kickerNew = kickerNew;
        this.kickerDone = kickerDone;
        this.added = added;
        this.fixed = fixed;
        this.removed = removed;
        this.noDetails = noDetails;
        this.updateNow = updateNow;
        this.later = later;
        this.allow = allow;
        this.retry = retry;
        this.downloading = downloading;
        this.installing = installing;
        this.keepOpen = keepOpen;
        this.failed = failed;
        this.verified = verified;
        this.cont = cont;
        this.official = official;
        this.osTitle = osTitle;
        this.stepDownload = stepDownload;
        this.stepVerify = stepVerify;
        this.stepInstall = stepInstall;
    }
}
