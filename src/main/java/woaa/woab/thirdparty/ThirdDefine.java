/*
 * Groups the settings of one share request as public fields, which targetShare copies one by one
 * into the Bundle it passes to FacebookScreen.share.
 */
package woaa.woab.thirdparty;

public class ThirdDefine {

    /** What shareToTarget hands to ThirdParty.targetShare. */
    public static class ShareParam {
        /** The Lua id of the platform to share to. */
        public int nTarget;
        public String sTitle;
        public String sContent;
        public String sTargetURL;
        public String sMedia;
        public boolean bImageOnly;
    }
}
