/*
 * Two-valued verdict carried in GooglePurchase's verifyStatus; a null field there means no
 * verdict.
 */
package com.cytenia.googleiap.api.constants;

/**
 * The server's verdict on a purchase.
 */
public enum IapVerifyStatusEnum {
    VERIFIED,
    FAILED
}
