/*
 * Holds an access event's credential id, card number, area and reference on top of what Event
 * provides, each with a plain getter and setter and no checks.
 */
package com.brabedex.physicalaccess.models;

/**
 * Describes a Styx Access Event.
 *
 */
public class AccessEvent extends Event {
    /**
     * Fixed serialVersionUID, used by Java serialization to match serialized instances with this
     * class.
     */
    private static final long serialVersionUID = 7244441494416874902L;

    private int credentialId;
    private String cardNumber;
    private int area;
    private int reference;

    public AccessEvent() {
    }

    public int getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(int credentialId) {
        this.credentialId = credentialId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getReference() {
        return reference;
    }

    public void setReference(int reference) {
        this.reference = reference;
    }
}
