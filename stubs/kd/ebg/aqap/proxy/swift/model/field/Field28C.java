/*
 * Stand-in for the bank-gateway platform's SWIFT field 28C (the platform is not available here):
 * Prowide's pw-swift-core Field28C.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field28C extends com.prowidesoftware.swift.model.field.Field28C {

    public Field28C(String value) {
        super(value);
    }
}
