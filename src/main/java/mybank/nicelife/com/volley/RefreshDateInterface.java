/*
 * Declares one no-argument callback, reFreshDate, for implementers to run.
 */
package mybank.nicelife.com.volley;

public interface RefreshDateInterface {
    void reFreshDate();
}
