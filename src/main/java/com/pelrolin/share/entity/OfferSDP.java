package com.pelrolin.share.entity;

public class OfferSDP {
    private String offersdp;

    public String getOffersdp() { return offersdp; }

    public void setOffersdp(String offersdp) {
        this.offersdp = offersdp;
    }

}
