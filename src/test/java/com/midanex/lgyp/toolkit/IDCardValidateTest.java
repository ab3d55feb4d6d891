/*
 * Checks that IDCardValidate.validate_effective returns the number itself when it passes, and
 * otherwise a message for the check it fails: length, region code or birth date.
 */
package com.midanex.lgyp.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDCardValidateTest {

    @Test
    public void validNumberIsReturnedAsIs() {
        assertEquals("11010519491231002X", IDCardValidate.validate_effective("11010519491231002X"));
        assertEquals("110105491231002", IDCardValidate.validate_effective("110105491231002"));
    }

    @Test
    public void badBirthDateIsRefused() {
        assertEquals("身份证出生日期无效", IDCardValidate.validate_effective("11010519490231002X"));
    }

    @Test
    public void wrongLengthOrRegionIsRefused() {
        assertEquals("身份证号码长度应该为15位或18位", IDCardValidate.validate_effective("1101051949123100"));
        // Differs from the valid number only in its first two digits.
        assertEquals("身份证地区编码错误", IDCardValidate.validate_effective("99010519491231002X"));
    }
}
