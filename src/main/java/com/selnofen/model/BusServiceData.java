/*
 * Mutable per-service state: the service number fixed at construction, an optional BusService
 * looked up later, arrival strings copied in through setters, an enabled flag and a status. Status
 * starts at STATUS_INIT and is changed only by markLoading and markDone; nothing in the class sets
 * it back to init.
 */
package com.selnofen.model;

public class BusServiceData
{
    public static final String SBS = "sbs";
    public static final String SMRT = "smrt";
    /**
     * isInit, isLoading and isDone each compare the single status field, so exactly one of them is
     * true at any time.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_LOADING = 1;

    private String nextLoad;
    private String nextFeature;
    /**
     * Enabled by default until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private int status = STATUS_INIT;
    private String serviceNo;
    /**
     * Stays null until setService is called, and isSbs returns false while it is null.
     */
    private BusService service;
    private String subsequentMins;
    private String nextMins;
    private String errorMessage;
    private String subsequentLoad;
    private String subsequentFeature;
    
    public BusServiceData(String serviceNo)
    {
        this.serviceNo = serviceNo;
    }
    
    public BusService getService()
    {
        return service;
    }
    
    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getNextMins()
    {
        return nextMins;
    }

    public String getNextLoad()
    {
        return nextLoad;
    }

    public String getNextFeature()
    {
        return nextFeature;
    }

    public String getSubsequentMins()
    {
        return subsequentMins;
    }
    
    public String getSubsequentLoad()
    {
        return subsequentLoad;
    }

    public String getSubsequentFeature()
    {
        return subsequentFeature;
    }

    public String getServiceNo()
    {
        return serviceNo;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * True only when a service is attached and its operator is exactly the lowercase "sbs".
     */
    public boolean isSbs() {
        return service != null && SBS.equals(service.getOperator());
    }
    
    public boolean isDone() {
        return status == STATUS_DONE;
    }
    
    public boolean isInit() {
        return status == STATUS_INIT;
    }
    
    public boolean isLoading()
    {
        return status == STATUS_LOADING;
    }
    
    public void setService(BusService data)
    {
        this.service = data;
    }
    
    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
    
    public void setNextMins(String nextMins)
    {
        this.nextMins = nextMins;
    }
    
    public void setNextLoad(String nextLoad)
    {
        this.nextLoad = nextLoad;
    }
    
    public void setNextFeature(String nextFeature)
    {
        this.nextFeature = nextFeature;
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public void markDone()
    {
        status = STATUS_DONE;
    }
    
    public void markLoading()
    {
        status = STATUS_LOADING;
    }
    
    public void setSubsequentMins(String subsequentMins)
    {
        this.subsequentMins = subsequentMins;
    }
    
    public void setSubsequentLoad(String subsequentLoad)
    {
        this.subsequentLoad = subsequentLoad;
    }
    
    public void setSubsequentFeature(String subsequentFeature)
    {
        this.subsequentFeature = subsequentFeature;
    }
}
