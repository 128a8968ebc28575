package com.brilebex.paysdk;

/**
 * A payment waiting for the user's name and email (KYC).
 */
public interface KycCallback {
}
