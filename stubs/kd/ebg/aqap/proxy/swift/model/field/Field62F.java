/*
 * Stand-in for the bank-gateway platform's SWIFT field 62F (the platform is not available here):
 * Prowide's pw-swift-core Field62F, whose component 1 is the debit/credit mark.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field62F extends com.prowidesoftware.swift.model.field.Field62F {

    public Field62F(String value) {
        super(value);
    }

    public String getComponent1AsString() {
        return getComponent1();
    }
}
