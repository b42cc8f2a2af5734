package de.i42.mdm.notfallapp.emergency.web;

/**
 * Listener interface, to communicate with the web client, to communicate some important statuses.
 */
public interface WebViewClientExListener {

    /**
     * handle Error during page load
     *
     * @param currentUrl current web view page url
     */
    void onErrorLoadingPage(String currentUrl);

    /**
     * handle page load completion
     *
     * @param currentUrl current web view page url
     */
    void onPageFinished(String currentUrl);

}
