/*
 * Stand-in for the BeeCloud SDK's BCReqParams (cn.beecloud.entity), which no registry serves.
 * Written from the app's calls only: the channel type the app names, and its display name.
 */
package cn.beecloud.entity;

public class BCReqParams {

    public enum BCChannelTypes {
        /**
         * Only UN_APP here; the SDK's enum has more channels.
         */
        UN_APP;

        /** The Chinese name of a channel; a channel this stand-in does not know keeps its own name. */
        public static String getTranslatedChannelName(String channel) {
            if (UN_APP.name().equals(channel)) {
                return "银联手机支付";
            }
            return channel;
        }
    }
}
