/*
 * Holds one set of page settings: two PageMap values, an array of page ids, a ConfirmMode and an
 * enabled flag. Its values are built in one step by create and can then be changed through the
 * setters.
 */
package com.lanlador.paysdk.framework.core;

public class PageConfig {
    private UiEnvService2.PageMap firstPage;
    /**
     * create assigns every field, so these defaults are always replaced by its arguments, even
     * when an argument is null.
     */
    private int[] pageIds = new int[0];
    private UiEnvService2.ConfirmMode mode = UiEnvService2.ConfirmMode.CONFIRM;
    private boolean enabled = true;
    private UiEnvService2.PageMap secondPage;

    private PageConfig() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance. The array and maps
     * are stored as given, not copied.
     */
    public static PageConfig create(UiEnvService2.PageMap firstPage, int[] pageIds, UiEnvService2.ConfirmMode mode, boolean enabled, UiEnvService2.PageMap secondPage) {

        PageConfig pageConfig = new PageConfig();
        pageConfig.firstPage = firstPage;
        pageConfig.pageIds = pageIds;
        pageConfig.mode = mode;
        pageConfig.enabled = enabled;
        pageConfig.secondPage = secondPage;

        return pageConfig;
    }

    public UiEnvService2.PageMap getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(UiEnvService2.PageMap firstPage) {
        this.firstPage = firstPage;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this config.
     */
    public int[] getPageIds() {
        return pageIds;
    }

    public void setPageIds(int[] pageIds) {
        this.pageIds = pageIds;
    }

    public UiEnvService2.ConfirmMode getMode() {
        return mode;
    }

    public void setMode(UiEnvService2.ConfirmMode mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UiEnvService2.PageMap getSecondPage() {
        return secondPage;
    }

    public void setSecondPage(UiEnvService2.PageMap secondPage) {
        this.secondPage = secondPage;
    }
}
