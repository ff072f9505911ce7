/*
 * Stand-in for the bank-gateway platform's SWIFT field 25 (the platform is not available here):
 * Prowide's pw-swift-core Field25.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field25 extends com.prowidesoftware.swift.model.field.Field25 {

    public Field25(String value) {
        super(value);
    }
}
