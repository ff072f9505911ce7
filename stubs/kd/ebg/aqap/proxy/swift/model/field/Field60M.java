/*
 * Stand-in for the bank-gateway platform's SWIFT field 60M (the platform is not available here):
 * Prowide's pw-swift-core Field60M, whose component 1 is the debit/credit mark.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field60M extends com.prowidesoftware.swift.model.field.Field60M {

    public Field60M(String value) {
        super(value);
    }

    public String getComponent1AsString() {
        return getComponent1();
    }
}
