package com.lanbefen.noddycash;

public class Config {
    // Prevent instantiation of the class
    private Config(){}
    /**
     * Replace this with your own YouTube Developer API key.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

}
