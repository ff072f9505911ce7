/*
 * Stand-in for the bank-gateway platform's SWIFT field 64 (the platform is not available here):
 * Prowide's pw-swift-core Field64, whose component 1 is the debit/credit mark.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field64 extends com.prowidesoftware.swift.model.field.Field64 {

    public Field64(String value) {
        super(value);
    }

    public String getComponent1AsString() {
        return getComponent1();
    }
}
