/*
 * Pairs a response code with the list of completed offer details; both stay null unless something
 * assigns them.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoCompletedOffers {

    String responseCode;
    List<PojoOfferDetails> offerCompletedd;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoOfferDetails> getOfferCompletedd() {
        return offerCompletedd;
    }
}
