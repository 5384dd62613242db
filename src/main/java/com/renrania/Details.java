package com.renrania;

/**
 * Where the device is, as a geo lookup by IP address reports it (see Utils.getDetails): its
 * public IP address, country, state (region) and city.
 */
public class Details {

    /**
     * Every field stays null until its setter runs, and the setters keep whatever they get, null
     * or empty included.
     */
    private String ip;
    private String country;
    private String state;
    private String city;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
