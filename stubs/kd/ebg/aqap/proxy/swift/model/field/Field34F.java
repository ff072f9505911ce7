/*
 * Stand-in for the bank-gateway platform's SWIFT field 34F (the platform is not available here):
 * Prowide's pw-swift-core Field34F.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field34F extends com.prowidesoftware.swift.model.field.Field34F {

    public Field34F(String value) {
        super(value);
    }
}
