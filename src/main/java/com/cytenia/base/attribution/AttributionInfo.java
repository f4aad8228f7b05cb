/*
 * Holds the four attribution strings (network, campaign, ad group, creative) as plain mutable
 * fields with getters, setters and a readable toString.
 */
package com.cytenia.base.attribution;

public class AttributionInfo {

    /**
     * 渠道
     */
    private String network;

    /**
     * 活动码
     */
    private String campaign;

    /**
     * 广告组
     */
    private String adgroup;

    /**
     * 创意
     */
    private String creative;

    public String getAdgroup() {
        return adgroup;
    }

    public void setAdgroup(String adgroup) {
        this.adgroup = adgroup;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getCreative() {
        return creative;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    @Override
    public String toString() {
        // Null fields print inside quotes as the text null. For example, an empty instance shows
        // network='null', campaign='null', and so on.
        return "AttributionInfo{" +
                "network='" + network + '\'' +
                ", campaign='" + campaign + '\'' +
                ", adgroup='" + adgroup + '\'' +
                ", creative='" + creative + '\'' +
                '}';
    }
}
