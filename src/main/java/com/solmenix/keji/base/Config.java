package com.solmenix.keji.base;

public class Config {
    /**
     * The backend's base URL, ending in "/". Read from the system property "keji.url" so a run
     * can point it at another server.
     */
    public static final String URL = System.getProperty("keji.url", "http://127.0.0.1:8080/");
}
