package com.selnofen.model;

/**
 * Per-service view state. Fields arrive one at a time through setters as each lookup completes.
 */
public class BusServiceData
{
    public static final String SBS = "sbs";
    public static final String SMRT = "smrt";
    /**
     * Status only moves forward, through markLoading and then markDone. Nothing sets it back to
     * INIT.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_LOADING = 1;

    private String route;
    private String roadName;
    /**
     * A new service starts enabled.
     */
    private boolean enabled = true;
    private int status = STATUS_INIT;
    private String serviceNo;
    private BusService service;
    private String firstBus;
    private String lastBus;
    private String frequency;
    private String description;
    private String stopName;
    
    /**
     * Only serviceNo is set here. Every other field stays null until its setter runs.
     */
    public BusServiceData(String serviceNo)
    {
        this.serviceNo = serviceNo;
    }
    
    public BusService getService()
    {
        return service;
    }
    
    public String getFrequency()
    {
        return frequency;
    }

    public String getLastBus()
    {
        return lastBus;
    }

    public String getRoute()
    {
        return route;
    }

    public String getRoadName()
    {
        return roadName;
    }

    public String getFirstBus()
    {
        return firstBus;
    }
    
    public String getDescription()
    {
        return description;
    }

    public String getStopName()
    {
        return stopName;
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
     * False while service is still null. The match against "sbs" is case-sensitive.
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
    
    public void setFrequency(String frequency)
    {
        this.frequency = frequency;
    }
    
    public void setLastBus(String lastBus)
    {
        this.lastBus = lastBus;
    }
    
    public void setRoute(String route)
    {
        this.route = route;
    }
    
    public void setRoadName(String roadName)
    {
        this.roadName = roadName;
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
    
    public void setFirstBus(String firstBus)
    {
        this.firstBus = firstBus;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setStopName(String stopName)
    {
        this.stopName = stopName;
    }
}
