/*
 * Stand-in for the BeeCloud SDK's BCCallback (cn.beecloud.async), which no registry serves.
 * Written from the app's calls only: receives the answer to a pay request or a bill query.
 */
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
