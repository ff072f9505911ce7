/*
 * Stand-in for the bank-gateway platform's SWIFT field 61 (the platform is not available here),
 * parsed by Prowide's pw-swift-core Field61 and read in the platform's layout: 2 entry date (MMDD),
 * 3 debit/credit mark, 5 amount, 6 transaction type with its identification code (such as NTRF),
 * 7 reference for the account owner, 8 the account servicing institution's reference with its
 * leading //, 9 supplementary details.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.math.BigDecimal;
import java.util.Objects;

public class Field61 {

    private final com.prowidesoftware.swift.model.field.Field61 field;

    public Field61(String value) {
        this.field = new com.prowidesoftware.swift.model.field.Field61(value);
    }

    public String getComponent2() {
        return field.getComponent2();
    }

    public String getComponent3() {
        return field.getComponent3();
    }

    public BigDecimal getComponent5AsBigDecimal() {
        return field.getComponent5AsBigDecimal();
    }

    public String getComponent6() {
        return Objects.toString(field.getComponent6(), "") + Objects.toString(field.getComponent7(), "");
    }

    public String getComponent7() {
        return field.getComponent8();
    }

    public String getComponent8() {
        return field.getComponent9() == null ? null : "//" + field.getComponent9();
    }

    public String getComponent9() {
        return field.getComponent10();
    }

    @Override
    public String toString() {
        return field.getValue();
    }
}
