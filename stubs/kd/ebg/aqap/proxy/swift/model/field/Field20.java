/*
 * Stand-in for the bank-gateway platform's SWIFT field 20 (the platform is not available here):
 * Prowide's pw-swift-core Field20.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field20 extends com.prowidesoftware.swift.model.field.Field20 {

    public Field20(String value) {
        super(value);
    }
}
