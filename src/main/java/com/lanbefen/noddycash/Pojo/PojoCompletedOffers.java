package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoCompletedOffers {

    String responseCode;
    List<PojoExpletus> offerCompletedd;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoExpletus> getOfferCompletedd() {
        return offerCompletedd;
    }
}
