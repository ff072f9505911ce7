/*
 * Stand-in for the bank-gateway platform's SWIFT field 60F (the platform is not available here):
 * Prowide's pw-swift-core Field60F, whose component 1 is the debit/credit mark.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field60F extends com.prowidesoftware.swift.model.field.Field60F {

    public Field60F(String value) {
        super(value);
    }

    public String getComponent1AsString() {
        return getComponent1();
    }
}
