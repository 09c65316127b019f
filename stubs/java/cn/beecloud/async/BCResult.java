/*
 * Stand-in for the BeeCloud SDK's BCResult (cn.beecloud.async), which no registry serves. Written
 * from the app's calls only: what a BCCallback receives; the app casts it to the answer it expects.
 */
package cn.beecloud.async;

public interface BCResult {
}
