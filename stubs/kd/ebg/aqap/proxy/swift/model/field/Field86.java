/*
 * Stand-in for the bank-gateway platform's SWIFT field 86 (the platform is not available here):
 * Prowide's pw-swift-core Field86.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field86 extends com.prowidesoftware.swift.model.field.Field86 {

    public Field86(String value) {
        super(value);
    }
}
