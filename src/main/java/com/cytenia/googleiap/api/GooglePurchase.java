/*
 * Mutable holder for the server's answer, handed to OnVerifyPurchaseListener and
 * OnQuerySubValidListener. Every field is null until it is set.
 */
package com.cytenia.googleiap.api;

import com.cytenia.googleiap.api.constants.IapVerifyStatusEnum;

/**
 * The SDK server's answer on a purchase or subscription.
 */
public class GooglePurchase {

    private String productId;
    private String tradeOrderId;
    /**
     * A null status means no verdict was set; it is neither VERIFIED nor FAILED.
     */
    private IapVerifyStatusEnum verifyStatus;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTradeOrderId() {
        return tradeOrderId;
    }

    public void setTradeOrderId(String tradeOrderId) {
        this.tradeOrderId = tradeOrderId;
    }

    public IapVerifyStatusEnum getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(IapVerifyStatusEnum verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    @Override
    public String toString() {
        // Used in logs; unset fields print as null.
        return "GooglePurchase{" +
                "productId='" + productId + '\'' +
                ", tradeOrderId='" + tradeOrderId + '\'' +
                ", verifyStatus=" + verifyStatus +
                '}';
    }
}
